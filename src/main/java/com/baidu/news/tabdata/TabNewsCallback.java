/*
 * Events a TabDataManager reports for one tab: local pages (refreshed, appended), network results
 * (topic loaded, prepended), and network errors for refresh and for load-more.
 */
package com.baidu.news.tabdata;

import com.baidu.news.model.News;
import com.baidu.news.net.feed.FeedResponse;

import java.util.ArrayList;

public interface TabNewsCallback {
    void onTopicLoaded(FeedResponse feed, boolean hasMore, boolean cancelUpdateNum);

    void onNewsError(Throwable e);

    void onNewsRefreshed(ArrayList<News> news);

    void onNewsPrepended(ArrayList<News> news, boolean hasMore);

    void onLoadMoreError(Throwable e);

    void onNewsAppended(ArrayList<News> news);
}
