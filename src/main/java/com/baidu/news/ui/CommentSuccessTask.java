/*
 * Runs on the reply fragment's handler after a reply request succeeds: it shows the
 * comment-success message and records a COMMENT_SUCCESS statistics event.
 */
package com.baidu.news.ui;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.util.AppUtils;

class CommentSuccessTask implements Runnable {
    final CommentReplyCallback2 owner;

    CommentSuccessTask(CommentReplyCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppUtils.showMessage(R.string.comment_success);

        StatHelper2.onEvent(NewsApplication.getContext(),
                "COMMENT_SUCCESS",
                "评论成功",
                "其他");
    }
}
