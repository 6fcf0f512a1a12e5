/*
 * Handles the result of loading a picture news item. On success it marks the item read, fills and
 * loads its detail through AppUtils, posts code 2 with the item to the owner's handler, then asks
 * the owner for related info. On error it posts code 1 with the throwable.
 */
package com.baidu.news.ui;

import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

class NewsDetailLoadCallback implements NewsDetailCallback {
	final PictureGalleryFragment owner;

	NewsDetailLoadCallback(PictureGalleryFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(com.baidu.news.model.News newsItem) {

		// Mark as read
		owner.newsReadManager.markRead(newsItem, true);
		AppUtils.fillNewsExtras(newsItem);
		AppUtils.loadNewsDetail(newsItem);
		if (owner.handler != null) {
			owner.handler.sendMessage(owner.handler.obtainMessage(
					2, newsItem));
		}
		owner.loadNewsDetail(newsItem, owner.topicName);
	}

	@Override
	public void onError(Throwable e) {
		if (owner.handler != null) {
			owner.handler.sendMessage(owner.handler.obtainMessage(
					1, e));
		}
	}
}
