/*
 * Hides the soft keyboard on any touch while an input method is active.
 */
package com.baidu.news.attention.ui;

import android.view.MotionEvent;
import android.view.View;

import com.baidu.news.util.AppUtils;

class HideKeyboardTouchListener implements View.OnTouchListener {
    final SearchAttentionActivity activity;

    HideKeyboardTouchListener(SearchAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (AppUtils.isInputMethodActive(activity)) {
            AppUtils.hideSoftInput(activity);
        }
        // Returns false so the touch still reaches the view's own handling.
        return false;
    }
}
