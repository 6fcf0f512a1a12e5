/*
 * Checks PhotoDraweeView on a 200x200 layout showing a 200x100 photo. A tap is reported in
 * photo-relative fractions, pinch scaling is clamped between the minimum and a set maximum, and a
 * long downward slide at the starting scale calls the close listener. layOut measures, lays out
 * and sizes the photo by hand because the view is not in a window, and touch dispatches single
 * events with the current uptime.
 */
package com.baidu.fresco.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.fresco.listener.OnLayoutCloseListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoDraweeViewTest {

    private PhotoDraweeView layOut() {
        PhotoDraweeView view = new PhotoDraweeView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 200);
        // The photo size is set after layout, so it is fitted into the final 200x200 bounds.
        view.update(200, 100);
        return view;
    }

    private void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and the event is recycled once dispatch returns.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tapOnThePhotoReportsWhereOnThePhotoItFell() {
        PhotoDraweeView view = layOut();
        final float[] tapped = new float[2];
        view.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View v, float x, float y) {
                tapped[0] = x;
                tapped[1] = y;
            }
        });
        // The 200x100 photo is fitted into the middle of the 200x200 view: rows 50 to 150.
        touch(view, MotionEvent.ACTION_DOWN, 50, 75);
        touch(view, MotionEvent.ACTION_UP, 50, 75);
        // Idles the main looper 500 ms so that any delayed tap callback runs before the values are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // x: 50 / 200 = 0.25. y: (75 - 50) / 100 = 0.25, counting from the photo's top row 50 over
        // its height of 100.
        assertEquals(0.25f, tapped[0], 0.001f);
        assertEquals(0.25f, tapped[1], 0.001f);
    }

    @Test
    public void zoomStopsAtTheMaximumScale() {
        PhotoDraweeView view = layOut();
        view.setMaximumScale(3);
        // A factor of 10 from scale 1 would reach 10, but it is clamped to the maximum of 3.
        view.onScale(10, 100, 100);
        assertEquals(3f, view.getScale(), 0.001f);
        // 3 × 0.01 would be 0.03, and the assert shows the scale stops at 1 instead.
        view.onScale(0.01f, 100, 100);
        assertEquals(1f, view.getScale(), 0.001f);
    }

    @Test
    public void longSlideAtMinimumScaleAsksToClose() {
        PhotoDraweeView view = layOut();
        final boolean[] closed = new boolean[2];
        view.setOnLayoutCloseListener(new OnLayoutCloseListener() {
            @Override
            public void onLayoutClose(View slidingView, boolean slideContent, boolean isTouchDown) {
                closed[0] = slideContent;
                closed[1] = isTouchDown;
            }

            @Override
            public void onLayoutScrolling(float overlayAlpha, float backgroundAlpha) {
            }
        });
        // A 30 px then 80 px downward slide at the starting scale, ended by a lift at 180.
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 100, 130);
        touch(view, MotionEvent.ACTION_MOVE, 100, 180);
        touch(view, MotionEvent.ACTION_UP, 100, 180);

        // The close comes with slideContent true and isTouchDown false, so it is reported on the
        // lift and not while the finger is down.
        assertTrue(closed[0]);
        assertEquals(false, closed[1]);
    }
}
