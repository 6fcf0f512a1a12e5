/*
 * Sends the comment chosen from the menu to the delete dialog, passing the listener's stored
 * position as listType.
 */
package com.baidu.news.ui;

import com.baidu.news.model.NewsComment2;

class ReplyResultCallback implements UserCommentAdapter.ReplyCallback {


	final ReplyNewsClickListener outer;

	ReplyResultCallback(ReplyNewsClickListener outer) {
		this.outer = outer;
	}

	@Override
	public void onReply(NewsComment2 comment) {
		outer.adapter.showDeleteDialog(comment, outer.position);
	}
}
