/*
 * Receives either the fetched news list for a request or its failure.
 */
package com.baidu.news.fulltext;

import com.baidu.news.model.News;

import java.util.ArrayList;

public interface FullTextCallback {
	public void onSuccess(News newsTmp, ArrayList<News> list);

	public void onError(News news, Throwable e);
}
