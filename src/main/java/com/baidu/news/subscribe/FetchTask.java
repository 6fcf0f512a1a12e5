/*
 * Deferred work for RecommendLoader: each subscription runs separateCachedNews, which hands cached
 * news straight to the callback, and then emits the ids still missing as a single-item Observable.
 */
package com.baidu.news.subscribe;

import java.util.ArrayList;

class FetchTask implements rx.functions.Func0 {
    final RecommendLoader owner;
    final String typeId;
    final String extra;
    final ArrayList newsIds;
    final RecommendCallback callback;

    FetchTask(RecommendLoader owner, String typeId, String extra, ArrayList newsIds, RecommendCallback callback) {
        this.owner = owner;

        this.typeId = typeId;
        this.extra = extra;
        this.newsIds = newsIds;
        this.callback = callback;
    }

    @Override
    public Object call() {
        return fetchUncached();
    }

    /**
     * Runs on whatever thread subscribes; RecommendLoader subscribes on the io scheduler.
     */
    public rx.Observable<ArrayList<String>> fetchUncached() {
        ArrayList<String> list = owner.subscribeManager.separateCachedNews(typeId, extra, newsIds, callback);
        return rx.Observable.just(list);
    }
}
