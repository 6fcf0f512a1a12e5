/*
 * Callback for a report request on a comment. On success it marks the news and comment pair in
 * DraftManager, and reportComment checks that mark to refuse a second report; it then shows the
 * success message on the UI thread. On error it shows the failure message. Both skip the message
 * when the fragment has no activity.
 */
package com.baidu.news.ui;

import android.app.Activity;

import com.baidu.news.comment2.DraftManager;
import com.baidu.news.infocomment.CommentCallback;

import org.json.JSONObject;

class ReportCommentCallback2 implements CommentCallback {
    final UserCommentReplyFragment fragment;

    final String newsId;

    final String commentId;

    ReportCommentCallback2(UserCommentReplyFragment fragment, String newsId, String commentId) {
        this.fragment = fragment;
        this.newsId = newsId;
        this.commentId = commentId;
    }

    @Override
    public void onSuccess(JSONObject resJson) {
        DraftManager.markDraftSaved(newsId, commentId);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ReportSucceedTask(this));
        }
    }

    @Override
    public void onError(int error, String errorMsg) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new ReportFailedTask2(this));
        }
    }
}
