package com.baidu.news.fulltext;

import com.baidu.news.model.News;

/**
 * Deferred cache lookup keyed by the request key and the news item's newsId; info must be non-null
 * by the time it runs.
 */
class FullTextCallable implements rx.functions.Func0 {
    final FullTextPresenter presenter;
    final String key;
    final News news;
    FullTextCallable(FullTextPresenter head, String k, News i) {
        super();
        this.presenter = head;
        this.key = k;
        this.news = i;
    }

    @Override
    public Object call() {
        return this.loadNews();
    }

    public rx.Observable<News> loadNews() {
        return rx.Observable.just(presenter.detailLoader.getCachedNews(this.key, this.news.newsId));
    }
}
