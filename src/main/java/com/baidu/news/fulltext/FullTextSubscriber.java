/*
 * Receives the cache lookup on the io scheduler and either answers the callback at once from cache
 * or starts a network load and registers its task id with the presenter.
 */
package com.baidu.news.fulltext;

import com.baidu.common.LogUtil;
import com.baidu.news.model.News;

import java.util.ArrayList;

class FullTextSubscriber implements rx.functions.Action1<News> {
    final FullTextCallback callback;
    final News news;
    final FullTextPresenter presenter;
    final String key;
    FullTextSubscriber(FullTextPresenter presenter, FullTextCallback callback, News news, String key) {
        super();
        this.presenter = presenter;
        this.callback = callback;
        this.news = news;
        this.key = key;
    }

    @Override
    public void call(News cached) {
        LogUtil.logLong("BannerManagerHelper", "=== thread name " + Thread.currentThread().getName());
        // A cached item counts only if it is non-null and has content; an empty shell falls
        // through to the network.
        if(cached != null && cached.hasContent()) {
            ArrayList<News> listNews = new ArrayList<>();
            listNews.add(cached);
            this.callback.onSuccess(news, listNews);
        } else {
            // nothing usable cached, fetch the full text from the server
            String taskId = presenter.fullTextLoader.loadFullText(this.callback, this.news, this.key);
            presenter.addPendingRequest(taskId);
        }

    }
}
