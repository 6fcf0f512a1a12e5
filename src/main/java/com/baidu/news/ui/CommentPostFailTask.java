package com.baidu.news.ui;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

/**
 * Posted on detailHandler when a new comment fails. It only shows a message.
 */
class CommentPostFailTask implements Runnable {
    final CommentPostCallback parent;

    CommentPostFailTask(CommentPostCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        AppUtils.showMessage(Integer.valueOf(R.string.comment_failed));
    }
}
