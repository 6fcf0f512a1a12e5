/*
 * Runnable run on the main handler after a successful comment post. It signals the activity,
 * raises mCommentCount by one and shows the new count on the bottom bar. It then shows a success
 * message and calls setControlsHidden(false).
 */
package com.baidu.news.video;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

class CommentSuccessTask implements Runnable {
    final CommentPostCallback parent;

    CommentSuccessTask(CommentPostCallback commentPostCallback) {
        this.parent = commentPostCallback;
    }

    @Override
    public void run() {
        parent.activity.onEventMainThread(new CommentPostedEvent());
        parent.activity.mCommentCount = parent.activity.mCommentCount+1;
        parent.activity.bottomBar.setCommentCount(parent.activity.mCommentCount);
        AppUtils.showMessage(Integer.valueOf(R.string.comment_success));
        parent.activity.setControlsHidden(false);
    }
}
