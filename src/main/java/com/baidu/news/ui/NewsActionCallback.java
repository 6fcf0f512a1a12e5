/*
 * Receives a news-detail load result for TagTopicFragment. On success it marks the news as read,
 * fills its extras and detail, posts it to the fragment's main handler and requests its comment
 * count. On failure it posts the error to the same handler.
 */
package com.baidu.news.ui;

import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

class NewsActionCallback implements NewsDetailCallback {

	final TagTopicFragment fragment;
	
	NewsActionCallback(TagTopicFragment fragment) {
		this.fragment = fragment;
	}
	
    @Override
    public void onSuccess(News item) {
        fragment.readHistory.markRead(item, true);
        AppUtils.fillNewsExtras(item);
        AppUtils.loadNewsDetail(item);

        fragment.mainHandler.sendMessage(fragment.mainHandler.obtainMessage(8,
                item));

        // Asks for the comment count of the loaded news.
        fragment.loadCommentCount(item.newsId, fragment.getTabIndex());
    }

    @Override
    public void onError(Throwable error) {
        fragment.mainHandler.sendMessage(fragment.mainHandler.obtainMessage(9, error));
    }
}
