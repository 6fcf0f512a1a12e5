/*
 * Starts loading recommend news for a page of ids. A null or empty id list fails at once.
 * Otherwise a deferred FetchTask serves cached news on the io scheduler, and FetchResultHandler
 * requests the rest from the network. The subscription is added to the inherited loader, and each
 * network request id is registered as pending.
 */
package com.baidu.news.subscribe;

import com.baidu.news.base.RequestHolder;
import com.baidu.news.errors.NetworkException;

import java.util.ArrayList;

/**
 * Recommend loader
 */
public class RecommendLoader extends RequestHolder {

    SubscribeManager subscribeManager = null;

    public RecommendLoader() {
        subscribeManager = SubscribeManagerProvider.getInstance();
    }

    public void fetchRecommendNews(String newsId, String token, ArrayList<String> pageIds,
            RecommendCallback callback) {
        if (null == pageIds || pageIds.size() == 0) {
            callback.onFailure(newsId, token, pageIds, new NetworkException());
        } else {
            rx.Observable<ArrayList<String>> observable = createFetchTask(
                    newsId, token, pageIds, callback);

            loader.add(observable.subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new FetchResultHandler(this, newsId, token, callback)));
        }

    }

    private rx.Observable<ArrayList<String>> createFetchTask(String newsId, String token,
            ArrayList<String> pageIds, RecommendCallback callback) {
        // defer delays the cache lookup until subscription, so it runs on the io thread chosen by
        // subscribeOn and not on the caller's thread.
        return rx.Observable.defer(new FetchTask(this, newsId, token, pageIds, callback));
    }

}
