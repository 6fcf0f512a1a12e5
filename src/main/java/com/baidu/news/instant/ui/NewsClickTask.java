/*
 * Deferred impression log. When run, it passes the fragment's home navigation type, the news item
 * and its index to the feed presenter; mHomeNavType is read at run time, not when the task is
 * built.
 */
package com.baidu.news.instant.ui;

import com.baidu.news.model.News;

class NewsClickTask implements Runnable {

    final InstantFeedFragment fragment;
    final News news;
    final int index;

    NewsClickTask(InstantFeedFragment fragment, News news, int index) {
        this.fragment = fragment;
        this.news = news;
        this.index = index;
    }

    @Override
    public void run() {
        fragment.feedPresenter.logNewsImpression(fragment.mHomeNavType, news, index);
    }
}
