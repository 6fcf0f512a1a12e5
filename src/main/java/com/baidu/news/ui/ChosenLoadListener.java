/*
 * Feeds further pages into ChosenNewsDetailFragment while its pager is open. Three callbacks act:
 * onTopNewsLoaded, onRefreshError and onTopicNewsLoaded. Each clears the fragment's isLoadingNext
 * flag, sets its autoRefresh state and posts a message to its mainHandler (10, 11 or 15). Loaded
 * lists first pass through filterTtsList. A new News is then built from each surviving item and
 * handed to loadCommentData, which appends it to the fragment's newsList unless it is a media
 * item.
 */
package com.baidu.news.ui;

import com.baidu.news.chosen.ChosenNewsListener;
import com.baidu.news.model.Banner;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.model.Topic;
import com.baidu.news.tts.TTSAudioHelper;

import java.util.ArrayList;

class ChosenLoadListener implements ChosenNewsListener {
    final ChosenNewsDetailFragment fragment;

    ChosenLoadListener(ChosenNewsDetailFragment chosenNewsDetailFragment) {
        this.fragment = chosenNewsDetailFragment;
    }

    /**
     * The full-list, error and local-list callbacks are left empty; only the paging results below
     * change the fragment.
     */
    @Override
    public void onNewsLoaded(InfoTopic topic, ArrayList<Banner> banners, ArrayList<News> newsItems, ArrayList<News> topItems, boolean hasMore, boolean fromCache, boolean force, boolean retry, int retryCount) {
    }

    @Override
    public void onError(InfoTopic topic, Throwable ex) {
    }

    @Override
    public void onTopNewsLoaded(InfoTopic topic, ArrayList<News> news, boolean hasMore) {
        // Clearing isLoadingNext first lets switchNewsAt or onNoNewsToPlay start the next request
        // once autoRefresh allows it.
        this.fragment.isLoadingNext = false;
        ArrayList<News> newsList = this.fragment.filterTtsList(news);
        for (int i = 0; i < newsList.size(); i++) {
            News newsItem = newsList.get(i);
            News cloneNews = new News(newsItem);
            // Items of type 26, and items whose isValid is false, are not added to the pager list.
            if (cloneNews.newsType != 26 && cloneNews != null && cloneNews.isValid()) {
                this.fragment.loadCommentData(cloneNews);
            }
        }
        topic.hasMore = hasMore;
        // When the server reports no more pages, loadLocalChosen becomes true.
        this.fragment.loadLocalChosen = !hasMore;
        // autoRefresh decides whether the fragment may request yet another page when the user
        // nears the end.
        this.fragment.autoRefresh = this.fragment.newsManager.needsRefresh(hasMore, this.fragment.newsManager.getFirstNewsId(topic), topic.hasMore, false);
        // The message object is the first filtered item, or null when nothing survived the filter.
        this.fragment.mainHandler.sendMessage(this.fragment.mainHandler.obtainMessage(10, newsList.size() == 0 ? null : newsList.get(0)));
        this.fragment.logNewsList(newsList, 1, topic.title);
        TTSAudioHelper.getInstance().appendNewsList(newsList);
    }

    @Override
    public void onLocalNewsLoaded(InfoTopic topic, ArrayList<Banner> banners, ArrayList<News> newsItems, boolean hasMore) {
    }

    @Override
    public void onRefreshError(InfoTopic topic, Throwable ex) {
        // On failure autoRefresh is turned off, so neither switchNewsAt nor onNoNewsToPlay
        // requests another page until autoRefresh is set true again. The TTS helper is given null
        // instead of a list.
        this.fragment.isLoadingNext = false;
        this.fragment.autoRefresh = false;
        this.fragment.mainHandler.sendMessage(this.fragment.mainHandler.obtainMessage(11, ex));
        TTSAudioHelper.getInstance().appendNewsList((ArrayList) null);
    }

    @Override
    public void onTopicNewsLoaded(Topic topic, ArrayList<News> news, boolean hasMore) {
        this.fragment.isLoadingNext = false;
        ArrayList<News> newsList = this.fragment.filterTtsList(news);
        for (News newsItem : newsList) {
            if (newsItem.newsType != 26) {
                News cloneNews = new News(newsItem);
                this.fragment.loadCommentData(cloneNews);
            }
        }
        // For topic pages, hasMore alone decides whether further pages may be requested.
        this.fragment.autoRefresh = hasMore;
        int newsListLength = newsList.size();
        // Counts every filtered item, including type 26 items that were not added. For example, 5
        // counted before plus a page of 3 gives 8. The total is passed to loadLocalNews on the
        // next local request and returned through newIntent.
        this.fragment.localChosenCount = this.fragment.localChosenCount + newsListLength;
        // The last item of a non-empty page is kept as localChosenNews; an empty page keeps the
        // previous value.
        if (newsList != null && newsListLength > 0) {
            this.fragment.localChosenNews = newsList.get(newsListLength - 1);
        }
        // Message 15 carries the first filtered item, or null for an empty page.
        this.fragment.mainHandler.sendMessage(this.fragment.mainHandler.obtainMessage(15, newsList.size() == 0 ? null : newsList.get(0)));
    }
}
