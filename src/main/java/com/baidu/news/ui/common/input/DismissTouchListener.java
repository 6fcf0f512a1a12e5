/*
 * Dismisses the comment dialog on the first finger-down that reaches the root view, and returns
 * false so the touch still goes on to normal handling.
 */
package com.baidu.news.ui.common.input;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {

    final CommentInputDialog dialog;

    DismissTouchListener(CommentInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            dialog.dismiss();
        }
        return false;
    }
}
