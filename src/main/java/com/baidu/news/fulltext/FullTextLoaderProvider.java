/*
 * Lazily builds one FullTextLoaderImpl from the application context on first request and returns
 * that same object afterwards.
 */
package com.baidu.news.fulltext;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

public class FullTextLoaderProvider extends BaseService {
	private static FullTextLoaderImpl instance = null;

	public static FullTextLoader getInstance() {
		if (instance == null) {
			instance = new FullTextLoaderImpl(NewsApplication.getContext());
		}
		return instance;
	}
}
