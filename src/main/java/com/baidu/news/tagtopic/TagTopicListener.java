/*
 * Callbacks through which a topic's page load reports its news and whether more remain, or else
 * its failure.
 */
package com.baidu.news.tagtopic;

import com.baidu.news.model.News;
import com.baidu.news.model.TagTopic;

import java.util.ArrayList;

public interface TagTopicListener {
    void onTagTopicLoaded(TagTopic topic, ArrayList<News> newsList, boolean hasMore);

    void onTagTopicLoadFailed(TagTopic topic, Throwable error);
}
