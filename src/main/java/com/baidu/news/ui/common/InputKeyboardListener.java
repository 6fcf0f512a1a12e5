/*
 * Treats the keyboard closing as the end of the comment screen and returns the current text with
 * status 2, unless the activity has already paused; keyboard showing is ignored.
 */
package com.baidu.news.ui.common;

import com.baidu.news.ui.widget.SoftKeyboardRelativeLayout;

class InputKeyboardListener implements SoftKeyboardRelativeLayout.SoftKeyboardListener {

    final CommonInputCommentActivity2 activity;

    InputKeyboardListener(CommonInputCommentActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardHidden() {
        if (activity.paused) {
            return;
        }
        if (activity.commentFragment == null) {
            // Without a fragment there is no text to return, so the screen just closes with no
            // result.
            activity.close();
        } else {
            activity.finishWithResult(activity.commentFragment.getInputText(), 2);
        }
    }

    @Override
    public void onKeyboardShown() {

    }
}
