/*
 * Starts background loads of banner news details and tracks them so they can be stopped together.
 * loadBanner subscribes a deferred cache lookup on the io scheduler. BannerLoadAction then either
 * returns the cached item or asks the shared BannerNewsSource to fetch it, reporting the request
 * id back through markRequest. release unsubscribes every held subscription and cancels each
 * recorded request id.
 */
package com.baidu.news.banner;

import android.text.TextUtils;

import com.baidu.news.detail.DetailRepository;
import com.baidu.news.detail.DetailRepositoryProvider;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.DistrictNewsList;
import com.baidu.news.model.News;

import java.util.HashSet;
import java.util.Set;

public class BannerManager {
    DetailRepository detailManager = null;
    private Set<String> pendingRequests = new HashSet();
    BannerNewsSource source = null;
    private rx.subscriptions.CompositeSubscription subscriptions;

    public BannerManager() {
        this.source = BannerNewsSourceHolder.getInstance();
        this.detailManager = DetailRepositoryProvider.getRepository();
        this.subscriptions = new rx.subscriptions.CompositeSubscription();
    }

    public DistrictNewsList getDistrict() {
        return this.source.getDistrict();
    }

    public void loadBanner(String title, NewsDetailCallback callback, News news) {
        // Only items that have a non-empty id and no content yet are loaded; for anything else the
        // method returns without calling back.
        if (news != null && !TextUtils.isEmpty(news.newsId) && !news.hasContent()) {
            rx.Observable<News> o = createObservable(title, news);
            subscriptions.add(o.subscribeOn(rx.schedulers.Schedulers.io()).subscribe(new BannerLoadAction(this, callback, news, title)));
        }
    }

    private rx.Observable<News> createObservable(String title, News news) {
        return rx.Observable.defer(new BannerLoadCallable(this, title, news));
    }

    public void release() {
        // clear unsubscribes the held subscriptions but keeps the composite usable for later
        // loadBanner calls.
        this.subscriptions.clear();
        cancelRequests();
    }

    private void cancelRequests() {
        synchronized (this.pendingRequests) {
            for (String requestId : this.pendingRequests) {
                NewsHttpUtils.cancel(requestId);
            }
        }
        this.pendingRequests.clear();
    }

    final void markRequest(String requestId) {
        synchronized (this.pendingRequests) {
            // A repeated id is stored only once.
            if (!this.pendingRequests.contains(requestId)) {
                this.pendingRequests.add(requestId);
            }
        }
    }
}
