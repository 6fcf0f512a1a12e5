package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.model.NewsComment2;

/**
 * Attached as the dialog's negative listener. It passes listType into openReply's position
 * parameter.
 */
class DeleteConfirmListener implements View.OnClickListener {


	final UserCommentAdapter adapter;
	final NewsComment2 publish;
	final int listType;

	DeleteConfirmListener(UserCommentAdapter adapter, NewsComment2 publish, int listType) {
		this.adapter = adapter;
		this.publish = publish;
		this.listType = listType;
	}

	@Override
	public void onClick(View v) {
		adapter.openReply(publish, listType);
	}

}
