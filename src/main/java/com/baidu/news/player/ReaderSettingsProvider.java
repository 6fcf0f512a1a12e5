/*
 * Lazily creates one SettingsManager from the application context; the synchronized getter keeps
 * concurrent first calls from building two.
 */
package com.baidu.news.player;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

/**
 * Settings manager
 * 
 */
public class ReaderSettingsProvider extends BaseService {
	private static ReaderSettings instance = null;

	public synchronized static ReaderSettings getInstance() {
		if (instance == null) {
			instance = new SettingsManager(NewsApplication.getContext());
		}
		return instance;
	}
}
