/*
 * Handles the reply text on rows that are replies from other users. In a UserCenterCommentActivity
 * it logs the click, records a RE_COMMENT_BTN_CLICK stat event and hands the comment to the
 * activity's refreshComment. In any other context the click does nothing.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.model.NewsComment2;

class ReplyButtonListener implements View.OnClickListener {

	final UserCommentAdapter adapter;
	final NewsComment2 comment;

	ReplyButtonListener(UserCommentAdapter adapter, NewsComment2 publish) {
		this.adapter = adapter;
		this.comment = publish;
	}

	@Override
	public void onClick(final View v) {
		if (adapter.context instanceof UserCenterCommentActivity) {
			LogUtil.logLong(UserCommentAdapter.TAG,
					"onReplyClick");
			StatHelper2.onEvent(NewsApplication.getContext(),
					"RE_COMMENT_BTN_CLICK",
					"回复评论点击", "其他");
			UserCenterCommentActivity activity = (UserCenterCommentActivity)adapter.context;
			activity.refreshComment(comment);

		}
	}

}
