/*
 * Shows the post-failure message on the UI thread: comment__more_failed for status 9001,
 * comment_failed for any other status.
 */
package com.baidu.news.ui.comment;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

class CommentPostErrorRunnable implements Runnable {
    final CommentPostCallback callback;
    final int errorCode;

    CommentPostErrorRunnable(CommentPostCallback callbackRef, int code) {
        this.callback = callbackRef;
        this.errorCode = code;
    }

    @Override
    public void run() {
        if (errorCode == 9001) {
            AppUtils.showMessage(Integer.valueOf(R.string.comment__more_failed));
        } else {
            AppUtils.showMessage(Integer.valueOf(R.string.comment_failed));
        }
    }
}
