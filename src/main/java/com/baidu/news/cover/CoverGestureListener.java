/*
 * Forwards only fast upward flings on the cover to the view's swipeListener and reports every
 * other fling as unhandled.
 */
package com.baidu.news.cover;

import android.view.GestureDetector;
import android.view.MotionEvent;

class CoverGestureListener extends GestureDetector.SimpleOnGestureListener {
    final CoverView view;

    CoverGestureListener(CoverView view) {
        this.view = view;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        // Negative Y velocity means upward, so -1500 px/s passes and -800 does not; the end
        // point's Y must also exceed touchSlop.
        if (e1 != null && e2 != null) {
            // 滑动响应转发
            if (e2.getY() > view.touchSlop
                    && velocityY <= -1200
                    && view.swipeListener != null) {
                view.swipeListener.onFling(e1, e2, velocityX, velocityY);
                return true;
            }
        }
        return false;
    }
}
