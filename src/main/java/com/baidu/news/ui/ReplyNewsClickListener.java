/*
 * Menu button handler for the user's own comments. In a UserCenterCommentActivity it opens the
 * comment menu with the reply flag set to true and a ReplyResultCallback, which turns the chosen
 * comment into a delete dialog.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.model.NewsComment2;

class ReplyNewsClickListener implements View.OnClickListener {

	final UserCommentAdapter adapter;
	final NewsComment2 comment;
	final int position;

	ReplyNewsClickListener(UserCommentAdapter adapter, NewsComment2 comment, int position) {
		this.adapter = adapter;
		this.comment = comment;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.context instanceof UserCenterCommentActivity) {
			((UserCenterCommentActivity)adapter.context).onCommentLongClick(comment, position, true, new ReplyResultCallback(this));
		}
	}

}
