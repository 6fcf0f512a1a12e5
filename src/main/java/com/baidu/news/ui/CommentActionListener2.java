/*
 * Menu callbacks for one comment shown in UserCenterCommentActivity, carrying the comment, its
 * list position, a reply flag and a reply callback. Share and copy hand the comment and position
 * to the activity, and copy dismisses the activity's option view first. Report sends replies to
 * onOptionSelected with the reply callback and other comments to showOptionsPopup.
 */
package com.baidu.news.ui;

import com.baidu.news.detail.ui.component.CommentMoreMenuView;
import com.baidu.news.model.NewsComment2;

class CommentActionListener2 implements CommentMoreMenuView.MenuOptionCallback {

	final UserCenterCommentActivity activity;
	final NewsComment2 comment;
	final UserCommentAdapter.ReplyCallback replyCallback;
	final int position;
	final boolean reply;
	
	CommentActionListener2(UserCenterCommentActivity activity, NewsComment2 comment, int position, 
			boolean reply, UserCommentAdapter.ReplyCallback replyCallback) {
		this.activity = activity;
		this.comment = comment;
		this.position = position;
		this.reply = reply;
		this.replyCallback = replyCallback;
	}
	
	@Override
	public void onShare() {
		activity.shareComment(comment, position);
	}

	@Override
	public void onCopy() {
		activity.optionView.dismiss();
		activity.copyComment(comment, position);
	}

	@Override
	public void onReport() {
		if (reply) {
			activity.onOptionSelected(replyCallback, comment, activity.optionView);
		} else {
			activity.showOptionsPopup(comment, activity.optionView);
		}
	}
}
