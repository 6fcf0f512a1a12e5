/*
 * Turns raw touch events into scale, drag and fling callbacks on an OnGestureListener.
 * onTouchEvent first feeds each event to a platform ScaleGestureDetector, which calls back into
 * onScale and onScaleEnd. It then updates which pointer is tracked and handles drag and fling from
 * that pointer's coordinates. A drag starts only once movement from the last point reaches the
 * touch slop. A VelocityTracker, created on down and recycled on up or cancel, decides whether a
 * release counts as a fling.
 */
package com.baidu.fresco;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.baidu.fresco.gesture.OnGestureListener;

public class ScaleDragGestureDetector implements ScaleGestureDetector.OnScaleGestureListener {
    private final float minFlingVelocity;
    private final float touchSlop;
    /**
     * Last position of the tracked pointer. It moves only while dragging, so small moves add up
     * until the slop is passed.
     */
    float lastX;
    float lastY;
    private boolean dragging;

    private VelocityTracker velocityTracker;
    /**
     * -1 means no pointer is tracked; pointerIndex is that pointer's index in the current event
     * and is recomputed on every event.
     */
    private int activePointerId = -1;
    private int pointerIndex = 0;

    private final ScaleGestureDetector scaleDetector;
    private final OnGestureListener listener;

    public ScaleDragGestureDetector(Context context, OnGestureListener listener) {
        scaleDetector = new ScaleGestureDetector(context, this);

        this.listener = listener;

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scaleFactor = detector.getScaleFactor();
        // A NaN or infinite factor is dropped so it never reaches the listener.
        if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
            return false;
        listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Always accepting lets every scale gesture go on to onScale.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        listener.onScaleEnd();
    }

    /**
     * Return whether the scale gesture is in progress.
     */
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    /**
     * Return whether the drag gesture is in progress.
     */
    public boolean isDragging() {
        return dragging;
    }


    // "Helper" methods for getting coordinates, taking into account active pointers
    private float getActiveX(MotionEvent ev) {
        // If the stored index fails for this event, it falls back to the first pointer's
        // coordinates.
        try {
            return MotionEventCompat.getX(ev, pointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    private float getActiveY(MotionEvent ev) {
        try {
            return MotionEventCompat.getY(ev, pointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees every event first. The active pointer is updated before the drag
        // logic so coordinates come from the right pointer. Returning true consumes every event.
        scaleDetector.onTouchEvent(ev);

        int action = MotionEventCompat.getActionMasked(ev);
        updateActivePointer(action, ev);
        processTouchAction(action, ev);
        return true;
    }

    private void updateActivePointer(int action, MotionEvent ev) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex = MotionEventCompat.getActionIndex(ev);
                int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                    lastX = MotionEventCompat.getX(ev, newPointerIndex);
                    lastY = MotionEventCompat.getY(ev, newPointerIndex);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;
        }

        // When no pointer is active, this looks up pointer id 0. An index that then fails in
        // getActiveX or getActiveY falls back to the first pointer.
        pointerIndex = MotionEventCompat.findPointerIndex(ev, (activePointerId != -1) ? activePointerId : 0);
    }

    private void processTouchAction(int action, MotionEvent ev) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A fresh tracker is used for each gesture and released on up or cancel.
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(ev);
                }

                lastX = getActiveX(ev);
                lastY = getActiveY(ev);
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                final float x = getActiveX(ev);
                final float y = getActiveY(ev);
                final float dx = x - lastX, dy = y - lastY;

                if (!dragging) {
                    // The slop test uses straight-line distance: with a slop of 8, dx 6 and dy 6
                    // give about 8.49, which starts the drag.
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (dragging) {
                    listener.onDrag(dx, dy);

                    lastX = x;
                    lastY = y;

                    // Movement is recorded only while dragging, so the velocity reflects the drag
                    // alone.
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (velocityTracker != null) {
                        lastX = getActiveX(ev);
                        lastY = getActiveY(ev);

                        velocityTracker.addMovement(ev);
                        // 1000 gives pixels per second, matching the units of the scaled minimum
                        // fling velocity.
                        velocityTracker.computeCurrentVelocity(1000);


                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();

                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            // The fling is reported only if either axis reaches the minimum, and
                            // both velocities are negated before being passed on.
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }

                // The tracker is recycled whether or not a fling fired, so each gesture's tracker
                // is released on up.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
        }
    }
}
