package com.baidu.news.ui;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

/**
 * Posted on detailHandler when a reply fails. It only shows a message; no counts or lists change.
 */
class CommentReplyFailTask implements Runnable {
    final CommentReplyCallback parent;

    CommentReplyFailTask(CommentReplyCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AppUtils.showMessage(Integer.valueOf(R.string.comment_failed));
    }
}
