/*
 * Callback for one tab's feed load during offline download. When the topic loads, it caches the
 * feed, reports stage 1, gathers the image URLs, reports stage 2, and then either skips or starts
 * the image download. A news error ends the task with finish; the other feed events are ignored.
 */
package com.baidu.news.offline.callback;

import com.baidu.news.model.News;
import com.baidu.news.net.feed.FeedResponse;
import com.baidu.news.offline.DownloadProgress;
import com.baidu.news.offline.OfflineBinder;
import com.baidu.news.offline.OfflineUtils;
import com.baidu.news.tabdata.TabDataManager;
import com.baidu.news.tabdata.TabNewsCallback;

import java.util.ArrayList;

public class NewsOfflineCallback extends BaseOfflineCallback implements
        TabNewsCallback {

    private TabDataManager newsListener;

    public NewsOfflineCallback(DownloadProgress task,
            OfflineResultListener listener, OfflineBinder binder,
            TabDataManager newsListener) {
        super(task, listener, binder);
        this.newsListener = newsListener;
    }

    @Override
    public void onTopicLoaded(FeedResponse feedResponse,
            boolean loadFromNetwork, boolean loadMore) {
        ArrayList<News> news = feedResponse.news;
        if (newsListener != null) {
            // Caching happens before the stop check, so even a skipped run keeps the fetched feed.
            newsListener.cacheFeed(news);
        }
        notifyStatus(1);
        ArrayList<String> urls = new ArrayList<String>();
        ArrayList<String> newsUrls = OfflineUtils.collectImageUrls(news);
        urls.addAll(newsUrls);
        notifyStatus(2);
        // A stop requested while the list was loading leads to onSkip instead of a download.
        if (shouldSkip()) {
            resultListener.onSkip();
        } else {
            resultListener.onDownload(task, urls);
        }
    }

    @Override
    public void onNewsError(Throwable error) {
        finish();
    }

    @Override
    public void onNewsAppended(ArrayList<News> newContents) {

    }

    @Override
    public void onNewsPrepended(ArrayList<News> newContents, boolean erased) {

    }

    @Override
    public void onLoadMoreError(Throwable e) {

    }

    @Override
    public void onNewsRefreshed(ArrayList<News> newContents) {

    }
}
