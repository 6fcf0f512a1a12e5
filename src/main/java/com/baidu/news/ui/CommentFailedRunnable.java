/*
 * Shows the comment-failed message when run; CommentCallback posts it through the fragment's
 * handler after an error.
 */
package com.baidu.news.ui;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

class CommentFailedRunnable implements Runnable {

    final CommentCallback callback;

    CommentFailedRunnable(CommentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        AppUtils.showMessage(Integer.valueOf(R.string.comment_failed));
    }
}
