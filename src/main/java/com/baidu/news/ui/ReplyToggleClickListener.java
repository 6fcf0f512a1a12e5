/*
 * Menu button handler for reply rows. It forwards isReplyOpen to the activity's
 * onCommentLongClick. It attaches a ReplyToggleCallback only when that flag is true, so only then
 * can the menu lead to the delete dialog; otherwise null is passed.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.model.NewsComment2;

class ReplyToggleClickListener implements View.OnClickListener {

	final UserCommentAdapter adapter;
	final NewsComment2 comment;
	final int position;
	final boolean isReplyOpen;

	ReplyToggleClickListener(UserCommentAdapter adapter, NewsComment2 comment, int position, boolean isReplyOpen) {
		this.adapter = adapter;
		this.comment = comment;
		this.position = position;
		this.isReplyOpen = isReplyOpen;
	}

	@Override
	public void onClick(View v) {
		if (adapter.context instanceof UserCenterCommentActivity) {
			((UserCenterCommentActivity)adapter.context).onCommentLongClick(comment, position, isReplyOpen, isReplyOpen ? new ReplyToggleCallback(this) : null);
		}
	}

}
