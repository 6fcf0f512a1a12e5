/*
 * Lazily creates one TopicLoader under a class-level lock and hands it out as the TopicCallback.
 */
package com.baidu.news.topic2;

import com.baidu.news.api.BaseService;

public class TopicCallbackProvider extends BaseService {
	private static TopicCallback instance = null;

	public synchronized static TopicCallback getInstance() {
		if (instance == null) {
			instance = new TopicLoader();
		}
		return instance;
	}


}
