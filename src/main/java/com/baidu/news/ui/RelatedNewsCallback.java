/*
 * Bridges recommendation results into RelatedNewsFragment: on success it stores the news and posts
 * message 14, and on failure it posts message 15 with the error, both to resultHandler.
 */
package com.baidu.news.ui;

import com.baidu.news.model.News;
import com.baidu.news.topic.RecommendCallback;

class RelatedNewsCallback implements RecommendCallback {
	final RelatedNewsFragment owner;
	RelatedNewsCallback(RelatedNewsFragment newsPagerFragment) {
		owner = newsPagerFragment;
	}
	public void onSuccess(String id, News news) {
		owner.news = news;
		owner.resultHandler.sendMessage(owner.resultHandler.obtainMessage(14, news));
		owner.onShowNews(owner.news.newsId,
			owner.getTabIndex());
	}

	public void onError(String newsId, Throwable exp) {
		owner.resultHandler.sendMessage(owner.resultHandler.obtainMessage(15, exp));
	}
}
