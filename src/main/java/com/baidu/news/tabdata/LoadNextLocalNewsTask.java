/*
 * Runnable that loads the cached page after the given news item and delivers it through
 * onNewsAppended on the presenter's listener.
 */
package com.baidu.news.tabdata;

import com.baidu.news.model.News;

class LoadNextLocalNewsTask implements Runnable {
    final News news;
    final TabNewsPresenter presenter;

    LoadNextLocalNewsTask(TabNewsPresenter presenter, News news) {
        this.presenter = presenter;
        this.news = news;
    }

    @Override
    public void run() {
        presenter.dataManager.fetchLocalNextNews(news, presenter.listener);
    }
}
