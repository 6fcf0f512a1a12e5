/*
 * Base activity that passes every touch through a GestureDetector so that a mostly horizontal
 * fling to the right closes the page. The thresholds are package-level statics that
 * FlingFinishListener reads. The detector is built in onCreate and is consulted only while
 * gestures are enabled. The event then goes on to normal dispatch either way.
 */
package com.baidu.news.home;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;

public abstract class BaseGestureActivity extends FragmentActivity {
    protected GestureDetector gestureDetector;
    /**
     * Minimum velocityX that onFling accepts. Leftward flings report a negative velocityX, so they
     * never pass.
     */
    static float minFlingVelocity = 300;
    /**
     * Horizontal travel must exceed this multiple of vertical travel. With 30 px of vertical
     * travel, the horizontal travel must be over 90 px.
     */
    static float flingRatio = 3;
    private boolean gestureEnabled = true;
    private GestureDetector.SimpleOnGestureListener gestureListener = new FlingFinishListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gestureDetector = new GestureDetector(getApplicationContext(), gestureListener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null && gestureEnabled) {
            // The detector's result is ignored, so a fling it consumes still reaches the views
            // below.
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Turns the fling-to-close gesture on or off. */
    protected void isNeedGesture(boolean enabled) {
        gestureEnabled = enabled;
    }
}
