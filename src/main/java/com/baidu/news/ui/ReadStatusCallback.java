/*
 * Receives RecommendLoader results for NewsDetailFragment3. On success it swaps the fetched items
 * into newsList, fills their extras, marks the first one read, loads its detail and sends message
 * 19. On failure it sends message 20 with the error.
 */
package com.baidu.news.ui;

import com.baidu.news.model.News;
import com.baidu.news.readstate.ReadManagerProvider;
import com.baidu.news.subscribe.RecommendCallback;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

class ReadStatusCallback implements RecommendCallback {
	final NewsDetailFragment3 fragment;

	ReadStatusCallback(NewsDetailFragment3 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String sessionId, String journalId,
			ArrayList<String> failedIds, ArrayList<News> results) {
		int i;
		// Each result replaces the element that indexOf finds equal to it. Results not already in
		// newsList are not added.
		for (i = 0; i < results.size(); i++) {
			News result = results.get(i);
			int j = fragment.newsList.indexOf(result);
			if (j > -1) {
				fragment.newsList.set(j, result);
			}
		}
		AppUtils.fillNewsListExtras(results);
		// Only the first result is marked read and has its detail loaded; an empty result list
		// skips this step but still sends message 19.
		if (results.size() > 0) {
			News news = results.get(0);
			ReadManagerProvider.getInstance().markRead(news, true);
			AppUtils.fillNewsExtras(news);
			AppUtils.loadNewsDetail(news);
		}
		// Page binding is done on newsHandler as message 19.
		fragment.newsHandler.sendMessage(fragment.newsHandler.obtainMessage(
				19, results));
	}

	@Override
	public void onFailure(String sessionId, String journalId,
			ArrayList<String> requestIds, Throwable throwable) {
		String s2 = null;
		// arg2 becomes 1 only when the current item's id was among the requested ids. An
		// out-of-range currentNewsIndex leaves s2 null.
		if (fragment.currentNewsIndex > -1
				&& fragment.currentNewsIndex < fragment.newsList.size()) {
			News news = fragment.newsList.get(fragment.currentNewsIndex);
			s2 = news.newsId;
		}

		int i = 0;
		if (requestIds.contains(s2)) {
			i = 1;
		}

		fragment.newsHandler
				.sendMessage(fragment.newsHandler.obtainMessage(
						20, 0, i, throwable));
	}
}
