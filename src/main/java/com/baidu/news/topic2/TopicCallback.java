/*
 * Fills a caller-supplied list with a topic's news; as a ReleasableService it can also be
 * released.
 */
package com.baidu.news.topic2;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.News;
import com.baidu.news.model.Topic;

import java.util.ArrayList;

public interface TopicCallback extends ReleasableService {
	public void onTopicNews(Topic topic, ArrayList<News> list);
}
