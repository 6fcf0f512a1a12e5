/*
 * Reads a topic's news from the local string cache on a worker thread and parses it as a feed. It
 * copies the paging state (item count capped at 20, hasMore, cursor) onto the topic and reports
 * the list to the callback if one is given.
 */
package com.baidu.news.vspush;

import android.text.TextUtils;

import com.baidu.news.model.MessageTopic;
import com.baidu.news.model.News;
import com.baidu.news.af.api.NewsFeedParser;
import com.baidu.news.af.api.NewsFeedResponse;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

class TopicLoadTask implements Runnable {
    final PushManagerImpl outer;
    final MessageTopic topic;
    final NewsCallback callback;

    TopicLoadTask(PushManagerImpl outer, MessageTopic topic, NewsCallback callback) {
        super();
        this.outer = outer;
        this.topic = topic;
        this.callback = callback;
    }

    @Override
    public void run() {
        ArrayList<News> newsList = new ArrayList<News>();
        String content = outer.topicCache.get(topic.getUniqueKey());
        boolean isEnable = true;
        // An empty cache entry, a null parse result or a throwable from the parser leaves the
        // defaults: an empty list with isEnable true.
        if (!TextUtils.isEmpty(content)) {
            try {
                NewsFeedParser parser = new NewsFeedParser();
                NewsFeedResponse response = (NewsFeedResponse) parser.parse(content);
                if (response != null) {
                    newsList = response.newsList;
                    if (newsList == null) {
                        newsList = new ArrayList<News>();
                    }
                    // The topic is changed in place, e.g. 35 cached items set kind to 20 and 7
                    // items set it to 7; timestamp takes the feed cursor that refreshTopic later
                    // sends.
                    topic.kind = Math.min(20, newsList
                            .size());
                    topic.hasMore = response.hasMore;
                    topic.timestamp = response.cursor;
                    isEnable = response.hasMore;
                    AppUtils.fillNewsListExtras(newsList);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        if (callback != null) {
            callback.onNewsLoaded(newsList, isEnable);
        }
    }
}
