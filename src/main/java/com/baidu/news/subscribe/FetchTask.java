package com.baidu.news.subscribe;

import java.util.ArrayList;

class FetchTask implements rx.functions.Func0 {
    final RecommendLoader owner;
    final String typeId;
    final String extra;
    final ArrayList newsIds;
    final RecommendCallback callback;

    FetchTask(RecommendLoader owner, String s, String s1, ArrayList arraylist, RecommendCallback RecommendCallback) {
        this.owner = owner;

        typeId = s;
        extra = s1;
        newsIds = arraylist;
        callback = RecommendCallback;
    }

    @Override
    public Object call() {
        return fetchUncached();
    }

    /**
     * Cached news reaches callback here as a side effect; only the uncached ids are emitted.
     */
    public rx.Observable<ArrayList<String>> fetchUncached() {
        ArrayList<String> list = owner.subscribeManager.separateCachedNews(typeId, extra, newsIds, callback);
        return rx.Observable.just(list);
    }
}
