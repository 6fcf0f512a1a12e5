/*
 * Supplies the factory for Observable.defer in BannerManager, so the cache read keyed by the
 * banner keyword and news id happens only at subscription time, on the io scheduler.
 */
package com.baidu.news.banner;

import com.baidu.news.model.News;

class BannerLoadCallable implements rx.functions.Func0 {
    final String keyword;
    final BannerManager manager;
    final News news;

    BannerLoadCallable(BannerManager manager, String keyword, News news) {
        this.manager = manager;
        this.keyword = keyword;
        this.news = news;
    }

    @Override
    public Object call() {
        return loadBannerNews();
    }

    public rx.Observable<News> loadBannerNews() {
        return rx.Observable.just(this.manager.detailManager.getCachedNews(this.keyword, this.news.newsId));
    }
}
