/*
 * Works the same as TopBarPressAlphaListener: the operate text drops to half opacity on press and
 * returns to full on release or cancel.
 */
package com.baidu.news.base.ui.component;

import android.view.MotionEvent;
import android.view.View;

class TopBarPressListener implements View.OnTouchListener {

    final TopBar topBar;

    TopBarPressListener(TopBar topBar) {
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
        // Returns false, so the touch still reaches the view's click handling.
        return false;
    }
}
