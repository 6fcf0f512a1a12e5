/*
 * Starts detail loads for a news item. loadDetail reads the repository cache on an RxJava io
 * thread and falls back to the network. requestDetailNow goes straight to the network without
 * caching. Both skip null news or an empty newsId with no callback, and both register request ids
 * through addPendingRequest.
 */
package com.baidu.news.detail;

import android.text.TextUtils;

import com.baidu.news.base.RequestHolder;
import com.baidu.news.model.News;

public class DetailLoader extends RequestHolder {

    DetailRepository repository = null;

    public DetailLoader() {
        repository = DetailRepositoryProvider.getRepository();
    }

    public void loadDetail(String topicId, NewsDetailCallback callback, News news) {
        if (news == null || TextUtils.isEmpty(news.newsId)) {
            return;
        }

        // News that already has content is skipped, so no callback fires for it.
        if (!news.hasContent()) {
            // 先读取本地缓存，缓存中没有内容时再请求网络
            rx.Observable<News> o = loadCachedNews(topicId, news);
            // With no observeOn, the subscriber, and so the callback, runs on the io thread.
            loader.add(o.subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new DetailLoadSubscriber(this, callback,
                            topicId, news)));
        }
    }

    public void requestDetailNow(NewsDetailCallback callback, News news) {
        if (news == null || TextUtils.isEmpty(news.newsId)) {
            return;
        }
        String requestId = repository.requestRecommend(callback, news);
        addPendingRequest(requestId);
    }


    private rx.Observable<News> loadCachedNews(String topicId, News news) {
        return rx.Observable.defer(new DetailLoadCallable(this, topicId, news));
    }
}
