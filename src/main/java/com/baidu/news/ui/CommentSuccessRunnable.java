/*
 * Runs after a comment is accepted: shows the success message, recounts comments for the bottom
 * bar by adding cached local comments to the server count, and reports a stats event whose push
 * type comes from topic name and fromType.
 */
package com.baidu.news.ui;

import com.baidu.news.R;
import com.baidu.news.model.PushBeanUtils;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.util.AppUtils;

class CommentSuccessRunnable implements Runnable {

    final CommentCallback callback;

    CommentSuccessRunnable(CommentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        AppUtils.showMessage(Integer.valueOf(R.string.comment_success));

        callback.fragment.refreshCommentCount(callback.fragment.news.newsId);
        StatsManager.getInstance().report(
                callback.fragment.news.newsId, callback.fragment.news.ext,
                callback.fragment.topicName,
                PushBeanUtils.getPushType(callback.fragment.topicName, callback.fragment.fromType),
                false);
    }
}
