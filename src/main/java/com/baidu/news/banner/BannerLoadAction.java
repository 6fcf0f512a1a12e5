/*
 * Receives the result of the cache lookup that BannerManager.loadBanner defers onto the io
 * scheduler, and chooses between using that result and fetching the item from the network.
 */
package com.baidu.news.banner;

import com.baidu.common.LogUtil;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.News;

class BannerLoadAction implements rx.functions.Action1<News> {
    final String keyword;
    final BannerManager manager;
    final News news;
    final NewsDetailCallback detail;

    BannerLoadAction(BannerManager manager, NewsDetailCallback detail, News news, String keyword) {
        this.manager = manager;
        this.detail = detail;
        this.news = news;
        this.keyword = keyword;
    }

    @Override
    public void call(News localNews) {
        LogUtil.logLong("BannerManagerHelper", "=== thread name " + Thread.currentThread().getName());
        // A null or contentless cache hit starts a network load, and its id goes to markRequest so
        // that release can cancel it. This runs on the io thread, because nothing switches
        // schedulers after subscribeOn.
        if (localNews == null || !localNews.hasContent()) {
            String requestId = this.manager.source.loadBanner(this.detail, this.news, this.keyword);
            this.manager.markRequest(requestId);
            return;
        }
        this.detail.onSuccess(localNews);
    }
}
