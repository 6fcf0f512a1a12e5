package com.baidu.news.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A page root that reports a fling to the right (the "swipe back" gesture) to its FlingListener.
 * A gesture that starts on one of the view pagers given by setViewPagerList belongs to that pager
 * and is not reported.
 */
public class FlippingLinearLayout extends LinearLayout {

    public interface FlingListener {
        void onFling();
    }

    private FlingListener flingListener;
    private List<? extends View> viewPagerList;
    private final GestureDetector gestureDetector;
    private boolean onPager;

    public FlippingLinearLayout(Context context) {
        this(context, null);
    }

    public FlippingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || e2 == null || onPager || flingListener == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // Only a mostly horizontal move to the right counts.
                if (dx > 0 && Math.abs(dx) > 2 * Math.abs(dy) && velocityX > 0) {
                    flingListener.onFling();
                    return true;
                }
                return false;
            }
        });
    }

    public void setFlingListener(FlingListener listener) {
        flingListener = listener;
    }

    public void setViewPagerList(List<? extends View> pagers) {
        viewPagerList = pagers;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onPager = isOnPager(ev);
        }
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    private boolean isOnPager(MotionEvent ev) {
        if (viewPagerList == null) {
            return false;
        }
        Rect rect = new Rect();
        for (View pager : viewPagerList) {
            if (pager != null && pager.isShown() && pager.getGlobalVisibleRect(rect)
                    && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }
}
