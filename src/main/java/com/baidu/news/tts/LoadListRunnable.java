/*
 * Extends the helper's play queue from the feed, starting at the news id in command.content, or
 * asks the page for more news when the filter finds nothing.
 */
package com.baidu.news.tts;

import com.baidu.news.model.News;

import java.util.ArrayList;

/**
 * Load a list of news.
 */
class LoadListRunnable implements Runnable {

    final BaseTTSFeedActivity activity;
    final TtsCommand command;

    LoadListRunnable(BaseTTSFeedActivity activity, TtsCommand command) {
        this.activity = activity;
        this.command = command;
    }

    @Override
    public void run() {
        ArrayList<News> list = NewsFilter.filterFromNews(
                activity.getNewsList(), command.content);
        if (list == null || list.size() == 0) {
            activity.loadMoreNews();
        } else if (list.size() == 1) {
            if (activity.ttsHelper.getNewsList().contains(list.get(0))) {
                activity.loadMoreNews();
            } else {
                activity.ttsHelper.appendNewsList(list);
            }
        } else {
            activity.ttsHelper.appendNewsList(list);
        }
    }
}
