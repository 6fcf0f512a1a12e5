/*
 * Runs on the reply fragment's handler after a reply request errors: it shows the comment-failed
 * message and records a COMMENT_FAIL statistics event.
 */
package com.baidu.news.ui;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.util.AppUtils;

class CommentFailTask implements Runnable {
    final CommentReplyCallback2 owner;

    CommentFailTask(CommentReplyCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppUtils.showMessage(R.string.comment_failed);
        StatHelper2.onEvent(NewsApplication.getContext(),
                "COMMENT_FAIL",
                "评论失败",
                "其他");
    }
}
