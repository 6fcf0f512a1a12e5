/*
 * Answers topic news requests from an in-memory map of news lists, copying only valid items into
 * the caller's list. The cache and preference stores are fetched in the constructor, and release
 * empties the map.
 */
package com.baidu.news.topic2;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.ApiBase;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.model.Topic;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.storage2.CacheProvider;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.storage2.StringCache;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Topic loader
 * 
 */
public class TopicLoader extends ApiBase implements TopicCallback {
	private static final String TAG = "c";
	protected CacheStore newsCache = null;
	protected PrefStore dataStore = null;

	private StringCache stringCache = null;
	private ConcurrentHashMap<InfoTopic, ArrayList<News>> newsByTopic = new ConcurrentHashMap<InfoTopic, ArrayList<News>>();

	private Lock lock = new ReentrantLock(true);

	public TopicLoader() {
		super();

		newsCache = CacheStore.getInstance(NewsApplication.getInstance());
		dataStore = PrefStoreProvider.getPrefStore();
		stringCache = CacheProvider.getStringCache();
	}

	@Override
	public void onTopicNews(Topic topic, ArrayList<News> list) {
		// A null topic or list returns without touching the list.
		if (topic == null || list == null) {
			return;
		}

		// The caller's list is always cleared first, so a topic with no map entry ends with an
		// empty list and its kind left unchanged.
		list.clear();
		ArrayList<News> newsArray = newsByTopic.get(topic);
		if (newsArray != null) {
			for (Object obj : newsArray) {
				if (obj instanceof News) {
					News news = (News) obj;
					if (news.isValid()) {
						list.add(news);
					}
				}
			}
			// kind becomes the count of valid items; for example four stored items with one
			// invalid set it to 3.
			topic.kind = list.size();
		}
	}

	@Override
	public void release() {
		newsByTopic.clear();
	}
}
