package com.baidu.news.vspush;

import android.text.TextUtils;

import com.baidu.news.model.MessageTopic;
import com.baidu.news.model.News;
import com.baidu.news.af.api.NewsPageParser;
import com.baidu.news.af.api.NewsPageResponse;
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
        String content = outer.topicCache.get(topic.getCacheKey());
        boolean isEnable = true;
        if (!TextUtils.isEmpty(content)) {
            try {
                NewsPageParser parser = new NewsPageParser();
                NewsPageResponse response = (NewsPageResponse) parser.parse(content);
                if (response != null) {
                    newsList = response.newsList;
                    if (newsList == null) {
                        newsList = new ArrayList<News>();
                    }
                    topic.newsCount = Math.min(20, newsList
                            .size());
                    topic.enabled = response.hasMore;
                    topic.sequence = response.sequence;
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
