/*
 * Lets a layout be dragged vertically to dismiss it, moving the view with the finger and reporting
 * fade and scale values, then a final close decision, to an OnLayoutCloseListener.
 * onInterceptTouchEvent takes the gesture from child views once a move is mostly vertical and
 * longer than the touch slop. onTouchEvent then fixes the drag direction on the first decisive
 * move and translates the view. Both methods share the down position and starting Y, and
 * setLock(true) hands every event to RelativeLayout's default handling.
 */
package com.baidu.news.base.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.baidu.fresco.listener.OnLayoutCloseListener;

public class SlideCloseView extends RelativeLayout {
    /**
     * 滑动状态
     */
    public enum SlideDirection {
        UP_DOWN, LEFT_RIGHT, NONE
    }

    /**
     * Distance in pixels at which alpha reaches 0 and beyond which, measured on the view's Y, a
     * release counts as a close.
     */
    private static final int DISTANCE_LIMIT = 200;
    private int touchSlop;

    private boolean slideUp;

    private int downX;
    private int downY;
    private float startY;
    private SlideDirection direction = SlideDirection.NONE;
    private OnLayoutCloseListener closeListener;
    private boolean locked;

    public SlideCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public SlideCloseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop(context);
    }

    public SlideCloseView(Context context) {
        super(context);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLayoutCloseListener(OnLayoutCloseListener listener) {
        closeListener = listener;
    }

    public void setLock(boolean lock) {
        locked = lock;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onInterceptTouchEvent(event);
        }

        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = x;
            downY = y;
            // startY keeps the view's position at touch-down, so each move places the view
            // relative to where it was, not relative to 0.
            startY = getY();
            if (getParent() != null) {
                // Asking the parent not to intercept at touch-down keeps the gesture here until a
                // move shows it is not a vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            break;
        case MotionEvent.ACTION_MOVE:
            int moveX = x - downX;
            int moveY = y - downY;

            // Example with a slop of 16 px: a move of dx 5, dy 30 is intercepted, while dx 40, dy
            // 30 is left to children and the parent may intercept again.
            if (Math.abs(moveY) > touchSlop
                    && Math.abs(moveX) < Math.abs(moveY)) {
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }

        int distanceY = 0;
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = (int) event.getRawX();
            downY = (int) event.getRawY();
            startY = getY();
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (direction == SlideDirection.UP_DOWN) {
                // Closing is judged on the view's current Y, not on the drag distance, so the two
                // agree only when startY was 0; e.g. a Y of -250 gives needClose true with slideUp
                // true. The view's position is not reset here.
                boolean needClose = Math.abs(getY()) > DISTANCE_LIMIT;
                if (closeListener != null) {
                    closeListener.onLayoutClose(this, needClose, slideUp);
                }
                direction = SlideDirection.NONE;
                return true;
            }
            downY = downX = 0;
            direction = SlideDirection.NONE;
            break;
        case MotionEvent.ACTION_MOVE:
            int currentY = (int) event.getRawY();
            int currentX = (int) event.getRawX();
            int distanceX = currentX - downX;
            distanceY = currentY - downY;
            // The direction is locked on the first move where |dx| and |dy| differ; an exact tie
            // leaves NONE and is checked again on the next move.
            if (direction == SlideDirection.NONE) {
                int moveDistanceX = distanceX;
                int moveDistanceY = distanceY;
                if (Math.abs(moveDistanceX) > Math.abs(moveDistanceY)) {
                    direction = SlideDirection.LEFT_RIGHT;
                } else if (Math.abs(moveDistanceX) < Math.abs(moveDistanceY)) {
                    direction = SlideDirection.UP_DOWN;
                } else {
                    direction = SlideDirection.NONE;
                }
            }
            if (direction == SlideDirection.UP_DOWN) {
                // A move that ends level with the down point counts as upward.
                slideUp = distanceY <= 0;
                setY(startY + distanceY);
                requestLayout();

                // Alpha falls linearly from 1 with no drag to 0 at DISTANCE_LIMIT; e.g. 50 px
                // gives (200 - 50) / 200 = 0.75.
                float alpha = Math.abs(distanceY);
                if (alpha >= DISTANCE_LIMIT) {
                    alpha = 0;
                } else {
                    alpha = (DISTANCE_LIMIT - alpha) / DISTANCE_LIMIT;
                }

                float viewHeight = getHeight();
                // Scale runs from 1.0 with no drag toward 0.4 as the drag nears the view height.
                // For example, a height of 1000 and a 250 px drag give 0.4 + 0.6 * 0.75 = 0.85.
                // Drags longer than the height push it below 0.4.
                float d = 0.6F * ((viewHeight - 1.0F * Math
                        .abs(distanceY)) / viewHeight);
                float scale = 0.4F + d;
                if (closeListener != null) {
                    closeListener.onLayoutScrolling(alpha, scale);
                }
                return true;
            }
            break;
        }
        return super.onTouchEvent(event);
    }
}
