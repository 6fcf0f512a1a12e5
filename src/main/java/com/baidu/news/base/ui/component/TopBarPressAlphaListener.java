/*
 * Dims the top bar's operate text to half opacity while a touch is down, and restores full opacity
 * on release or cancel.
 */
package com.baidu.news.base.ui.component;

import android.view.MotionEvent;
import android.view.View;

class TopBarPressAlphaListener implements View.OnTouchListener {

    final TopBar topBar;

    TopBarPressAlphaListener(TopBar topBar) {
        this.topBar = topBar;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                topBar.operateText.setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                topBar.operateText.setAlpha(1);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
