/*
 * Adapts the tab data manager's callbacks to NewsListCallback, stamping every result with the one
 * news class this listener was built for. A fetched feed is written to the data manager's cache
 * before the callback is told, so a cache read started from that callback sees the new list. The
 * tag list passed to the callback is a fresh empty list each time.
 */
package com.baidu.news.newsclass;

import com.baidu.news.model.News;
import com.baidu.news.model.NewsClass;
import com.baidu.news.model.NewsTag;
import com.baidu.news.net.feed.FeedResponse;
import com.baidu.news.tabdata.TabDataManager;
import com.baidu.news.tabdata.TabNewsCallback;

import java.util.ArrayList;

/**
 * Hands a channel fetch's results on as the class's results; a refreshed list is cached first.
 */
class ClassNewsListener implements TabNewsCallback {
    final NewsClass newsClass;
    final TabDataManager dataManager;
    final NewsListCallback callback;

    ClassNewsListener(NewsClass newsClass, TabDataManager dataManager, NewsListCallback callback) {
        this.newsClass = newsClass;
        this.dataManager = dataManager;
        this.callback = callback;
    }

    @Override
    public void onTopicLoaded(FeedResponse feed, boolean hasMore, boolean cancelUpdateNum) {
        // Caching before notifying means the stored feed already matches what the callback
        // receives.
        dataManager.cacheFeed(feed.news);
        callback.onNewsRefreshed(newsClass, new ArrayList<NewsTag>(), feed.news, hasMore, cancelUpdateNum);
    }

    @Override
    public void onNewsError(Throwable e) {
        callback.onRefreshFailed(newsClass, e);
    }

    @Override
    public void onNewsRefreshed(ArrayList<News> news) {
        // A list refreshed from the tab is reported as cached news, with hasMore set to false.
        callback.onCachedNewsLoaded(newsClass, new ArrayList<NewsTag>(), news, false);
    }

    @Override
    public void onNewsPrepended(ArrayList<News> news, boolean hasMore) {
        // Prepended and appended news are both reported as a further page; appended news always
        // report hasMore as false.
        callback.onMoreNewsLoaded(newsClass, news, hasMore);
    }

    @Override
    public void onLoadMoreError(Throwable e) {
        callback.onLoadMoreFailed(newsClass, e);
    }

    @Override
    public void onNewsAppended(ArrayList<News> news) {
        callback.onMoreNewsLoaded(newsClass, news, false);
    }
}
