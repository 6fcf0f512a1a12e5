/*
 * Handles the server result of deleting a comment. On success it removes the comment from the
 * adapter's list, records a reply flag in the comment cache for pinned comments, and posts
 * DeleteSuccessRunnable to refresh the list. On error it posts DeleteFailRunnable. Both of these
 * only run when the adapter's context is a UserCenterCommentActivity.
 */
package com.baidu.news.ui;

import org.json.JSONObject;

import com.baidu.news.comment2.CommentCacheManager;
import com.baidu.news.infocomment.CommentCallback;
import com.baidu.news.model.NewsComment2;

class DeleteCallback implements CommentCallback {


	final UserCommentAdapter adapter;
	final NewsComment2 comment;

	DeleteCallback(UserCommentAdapter adapter, NewsComment2 comment) {
		this.adapter = adapter;
		this.comment = comment;
	}


	@Override
	public void onSuccess(JSONObject jsonResult) {
		adapter.comments.remove(comment);
		if (comment.pinned) {
			CommentCacheManager.getInstance().cacheReplyFlag(comment.news.newsId, comment.commentId);
		}
		if (adapter.context instanceof UserCenterCommentActivity) {
			UserCenterCommentActivity activity = (UserCenterCommentActivity) adapter.context;
			activity.runOnUiThread(new DeleteSuccessRunnable(this, activity));
		}
	}

	@Override
	public void onError(int errorCode, String message) {
		if (adapter.context instanceof UserCenterCommentActivity) {
			((UserCenterCommentActivity)adapter.context).runOnUiThread(new DeleteFailRunnable(this));
		}
	}
}
