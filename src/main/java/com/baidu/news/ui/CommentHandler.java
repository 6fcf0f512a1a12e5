/*
 * Runs CommentFragment's UI updates on the handler's thread, switching on message codes shared
 * with the fragment and its callback: 1 shows the container, 2 closes the panel and 3 reports a
 * failed post.
 */
package com.baidu.news.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.news.R;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.util.AppUtils;

class CommentHandler extends Handler {
    final CommentFragment fragment;

    CommentHandler(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes other than 1, 2 and 3 are ignored.
        switch (msg.what) {
            case 1:
                if (fragment.container != null) {
                    fragment.container.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                fragment.onCommentClosed();
                break;
            case 3:
                Throwable msgObj = (Throwable) msg.obj;
                // Only an ErrorCodeException carries a code for showCommentError; any other
                // throwable, or null, gets the generic failure tip.
                if (msgObj != null && msgObj instanceof ErrorCodeException) {
                    int code = ((ErrorCodeException) msgObj).getCode();
                    fragment.showCommentError(code);
                } else {
                    AppUtils.showMessage(R.string.comment_fail_tip);
                }
                break;
        }
    }
}
