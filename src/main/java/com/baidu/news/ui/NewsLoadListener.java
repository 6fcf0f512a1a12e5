/*
 * Receives the detail that the adapter's requestNews fetched. It logs whether the news has
 * content, which is false for null, and then opens it through openNews with position 0. A failed
 * load is only logged.
 */
package com.baidu.news.ui;

import com.baidu.common.LogUtil;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.News;

class NewsLoadListener implements NewsDetailCallback {


	final UserCommentAdapter adapter;

	NewsLoadListener(UserCommentAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onSuccess(News news) {
		LogUtil.logLong(UserCommentAdapter.TAG,
				"onLoadComplete() news.isValid() = " + ((news == null) ? false : news.hasContent()));
		adapter.openNews(news, 0);
	}

	@Override
	public void onError(Throwable e) {
		LogUtil.logLong(UserCommentAdapter.TAG, "onLoadFail()");
	}
}
