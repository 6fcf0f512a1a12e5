/*
 * Relays the related-info request started by PictureGalleryFragment.loadNewsDetail. A success
 * posts code 7 with the news to the owner's handler; an error is only uploaded through CrabSDK and
 * nothing is posted.
 */
package com.baidu.news.ui;

import android.os.Message;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.News;

class NewsDetailMessageCallback implements NewsDetailCallback {
	final PictureGalleryFragment owner;

	NewsDetailMessageCallback(PictureGalleryFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public void onSuccess(News newsItem) {
		Message msg = owner.handler.obtainMessage(
				7, newsItem);
		owner.handler.sendMessage(msg);
	}

	@Override
	public void onError(Throwable e) {
		CrabSDK.uploadException(e);
	}
}
