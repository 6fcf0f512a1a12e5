/*
 * Receives the ids that separateCachedNews could not serve from cache. When there is at least one,
 * it requests them from the network through the manager and registers the returned request id with
 * the loader as pending.
 */
package com.baidu.news.subscribe;

import java.util.ArrayList;

class FetchResultHandler implements rx.functions.Action1<ArrayList<String>> {

    final RecommendLoader owner;
    final String typeId;
    final String extra;
    final RecommendCallback callback;

    FetchResultHandler(RecommendLoader owner, String typeId, String extra, RecommendCallback callback) {
        this.owner = owner;
        this.typeId = typeId;
        this.extra = extra;
        this.callback = callback;
    }

    @Override
    public void call(ArrayList<String> uncachedIds) {
        if (uncachedIds.size() > 0) {
            String requestId = owner.subscribeManager.loadSubscribeNewsDetail(typeId, extra, uncachedIds, callback);
            owner.addPendingRequest(requestId);
        }
    }
}
