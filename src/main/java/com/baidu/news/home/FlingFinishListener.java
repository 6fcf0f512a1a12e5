/*
 * Gesture listener that finishes its activity on a mostly horizontal rightward fling and plays a
 * stay / out-to-right transition.
 */
package com.baidu.news.home;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.baidu.news.R;

class FlingFinishListener extends GestureDetector.SimpleOnGestureListener {

    final BaseGestureActivity activity;

    FlingFinishListener(BaseGestureActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // If either event is null, no distance can be measured, so the fling is declined.
        if (e1 == null || e2 == null) {
            return false;
        }
        int distanceX = (int) Math.abs(e1.getX() - e2.getX());
        int distanceY = (int) Math.abs(e1.getY() - e2.getY());
        // For example, a 200 px swipe with 40 px of drift at 800 velocityX passes, because 200 >
        // 120 and 800 >= 300. Returning true marks the fling as consumed.
        if (e2.getX() > 0 && distanceX > distanceY * BaseGestureActivity.flingRatio &&
                velocityX >= BaseGestureActivity.minFlingVelocity) {
            activity.finish();
            activity.overridePendingTransition(R.anim.stay, R.anim.out_to_right);
            return true;
        }
        return false;
    }
}
