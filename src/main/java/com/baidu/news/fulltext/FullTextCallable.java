package com.baidu.news.fulltext;

import com.baidu.news.model.News;

/**
 * Deferred cache lookup keyed by the request key and the news item's newsId; news must be non-null
 * by the time it runs.
 */
class FullTextCallable implements rx.functions.Func0 {
    final FullTextPresenter presenter;
    final String key;
    final News news;
    FullTextCallable(FullTextPresenter presenter, String key, News news) {
        super();
        this.presenter = presenter;
        this.key = key;
        this.news = news;
    }

    @Override
    public Object call() {
        return this.loadNews();
    }

    public rx.Observable<News> loadNews() {
        return rx.Observable.just(presenter.detailLoader.getCachedNews(this.key, this.news.newsId));
    }
}
