/*
 * Runnable that CommentPostCallback posts to the main handler after a failed post. Running it
 * shows the comment_failed string resource as a message.
 */
package com.baidu.news.video;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

class CommentFailureTask implements Runnable {
    final CommentPostCallback parent;

    CommentFailureTask(CommentPostCallback commentPostCallback) {
        this.parent = commentPostCallback;
    }

    @Override
    public void run() {
        AppUtils.showMessage(Integer.valueOf(R.string.comment_failed));
    }
}
