/*
 * Service contract for keeping topics by name, filling a topic's news for display, deleting
 * topics, and loading their recommended news page by page.
 */
package com.baidu.news.tagtopic;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.Banner;
import com.baidu.news.model.News;
import com.baidu.news.model.TagTopic;
import com.baidu.news.ui.SentimentPushHolder;

import java.util.ArrayList;

public interface TagTopicManager extends ReleasableService {
    void fillTopicNews(TagTopic topic, ArrayList<Banner> banners, ArrayList<News> newsList, SentimentPushHolder outHolder);

    boolean deleteTagTopic(TagTopic topic);

    TagTopic getTagTopic(String name);

    TagTopic getOrCreateTagTopic(String name);

    boolean loadRecommendNews(TagTopic topic, TagTopicListener listener);
}
