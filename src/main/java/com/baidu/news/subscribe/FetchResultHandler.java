package com.baidu.news.subscribe;

import java.util.ArrayList;

/**
 * Receives the ids that FetchTask could not serve from the cache.
 */
class FetchResultHandler implements rx.functions.Action1<ArrayList<String>> {

    final RecommendLoader owner;
    final String typeId;
    final String extra;
    final RecommendCallback callback;

    FetchResultHandler(RecommendLoader owner, String str, String str2, RecommendCallback recommendcallback) {
        this.owner = owner;
        typeId = str;
        extra = str2;
        callback = recommendcallback;
    }

    @Override
    public void call(ArrayList<String> arraylist) {
        // An empty list means every id was cached, so no request is started and nothing is
        // registered as pending.
        if (arraylist.size() > 0) {
            String requestId = owner.subscribeManager.loadSubscribeNewsDetail(typeId, extra, arraylist, callback);
            owner.addPendingRequest(requestId);
        }
    }
}
