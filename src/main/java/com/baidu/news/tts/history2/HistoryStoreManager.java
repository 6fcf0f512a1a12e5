/*
 * Lazily builds one shared HistoryStoreImpl from the application context; synchronized, so
 * concurrent first calls create only one instance.
 */
package com.baidu.news.tts.history2;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

public class HistoryStoreManager extends BaseService {
	private static HistoryStore instance;

	public static synchronized HistoryStore getInstance() {
		if (instance == null) {
			instance = new HistoryStoreImpl(
					NewsApplication.getContext());
		}
		return instance;
	}
}
