/*
 * Forwards fling gestures to the layout's scroll helper only while the layout is neither being
 * pulled nor restoring in either direction, so a fling cannot start during an overscroll. It
 * returns false in both cases, so the event is reported as not consumed.
 */
package com.baidu.news.ui.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class OverScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
    final OverScrollLayout overScrollLayout;

    OverScrollGestureListener(OverScrollLayout overScrollLayout) {
        this.overScrollLayout = overScrollLayout;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {

        if (overScrollLayout.isPullingDown || overScrollLayout.isPullingUp
                || overScrollLayout.isRestoringDown || overScrollLayout.isRestoringUp) {
            return false;
        }

        overScrollLayout.scrollHelper.fling(velocityX, velocityY);
        return false;
    }
}
