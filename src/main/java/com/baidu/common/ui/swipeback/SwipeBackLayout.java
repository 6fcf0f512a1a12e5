/*
 * Touches reach onInterceptTouchEvent, which picks the edge of the drag from the finger's first
 * clear direction and hands the gesture to the ViewDragHelper. DragCallback clamps the content to
 * that edge's axis and records how far it has moved in offset. onLayout places the content from
 * activeEdge and offset, so a layout pass during or after a drag keeps it where the finger left
 * it. On release the helper settles the content out or back, and computeScroll drives each frame
 * of that settle. The listener's onFinish runs only once the helper is idle after a settle out.
 */
package com.baidu.common.ui.swipeback;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one content view that the user drags away from an edge to leave the page. Released past
 * the finish anchor the content slides out and the listener's onFinish runs; released before it
 * the content slides back. A scroll child (a list inside the content) keeps its own scrolling
 * until it can't scroll any further towards the drag edge.
 */
public class SwipeBackLayout extends ViewGroup {

    public enum DragEdge {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /** EDGE drags from the set edge only; VERTICAL from top or bottom; HORIZONTAL from left or right. */
    public enum DragDirectMode {
        EDGE, VERTICAL, HORIZONTAL
    }

    public interface SwipeBackListener {
        /**
         * @param fractionAnchor the drag distance over the finish anchor
         * @param fractionScreen the drag distance over the layout's size in that direction
         */
        void onViewPositionChanged(float fractionAnchor, float fractionScreen);

        void onFinish();
    }

    private static final float DEFAULT_ANCHOR_FACTOR = 0.5f;

    private final ViewDragHelper dragHelper;
    private DragEdge dragEdge = DragEdge.TOP;
    private DragDirectMode dragDirectMode = DragDirectMode.EDGE;
    private boolean enablePullToBack = true;
    /**
     * 0 or less means the anchor comes from finishAnchorFactor instead.
     */
    private int finishAnchor;
    private float finishAnchorFactor = DEFAULT_ANCHOR_FACTOR;
    private View target;
    private View scrollChild;
    private SwipeBackListener listener;
    /**
     * Distance in pixels of the content from its padded place along activeEdge's axis, never
     * negative; DragCallback writes it, and onLayout and onInterceptTouchEvent read it to tell
     * whether the content has moved.
     */
    private int offset;
    /** The edge the current drag came from. */
    private DragEdge activeEdge = DragEdge.TOP;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sensitivity 1.0 keeps the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setDragEdge(DragEdge edge) {
        dragEdge = edge;
        // activeEdge is what onLayout and the clamps read, so it follows the set edge until a drag
        // picks another.
        activeEdge = edge;
    }

    public void setDragDirectMode(DragDirectMode mode) {
        dragDirectMode = mode;
    }

    public void setEnablePullToBack(boolean enable) {
        enablePullToBack = enable;
    }

    /** The drag distance in pixels past which a release leaves the page. */
    public void setFinishAnchor(int anchor) {
        finishAnchor = anchor;
    }

    /** The finish anchor as a share of the layout's size, used while no pixel anchor is set. */
    public void setFinishAnchorFactor(float factor) {
        finishAnchorFactor = factor;
    }

    public void setScrollChild(View view) {
        scrollChild = view;
    }

    public void setOnSwipeBackListener(SwipeBackListener l) {
        listener = l;
    }

    private boolean isVertical(DragEdge edge) {
        return edge == DragEdge.TOP || edge == DragEdge.BOTTOM;
    }

    private int range(DragEdge edge) {
        return isVertical(edge) ? getHeight() : getWidth();
    }

    private int anchor(DragEdge edge) {
        // For example, a height of 1000 with the factor 0.5 and no pixel anchor gives 500 for TOP
        // or BOTTOM; a pixel anchor above 0 wins whatever the size.
        return finishAnchor > 0 ? finishAnchor : (int) (range(edge) * finishAnchorFactor);
    }

    /** Whether the edge may start a drag now: allowed by the mode and the scroll child is at its end. */
    private boolean canDragFrom(DragEdge edge) {
        switch (dragDirectMode) {
            case VERTICAL:
                if (!isVertical(edge)) {
                    return false;
                }
                break;
            case HORIZONTAL:
                if (isVertical(edge)) {
                    return false;
                }
                break;
            default:
                if (edge != dragEdge) {
                    return false;
                }
        }
        if (scrollChild == null) {
            return true;
        }
        // TOP drags pull the content down, so they may start only once the scroll child can't
        // scroll further up (-1); the other edges mirror this.
        switch (edge) {
            case TOP:
                return !scrollChild.canScrollVertically(-1);
            case BOTTOM:
                return !scrollChild.canScrollVertically(1);
            case LEFT:
                return !scrollChild.canScrollHorizontally(-1);
            default:
                return !scrollChild.canScrollHorizontally(1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the first child is measured and placed; it takes the full size inside the padding.
        target = getChildCount() > 0 ? getChildAt(0) : null;
        if (target != null) {
            int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            target.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (target == null) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // BOTTOM and RIGHT drags move the content up or left, so offset is subtracted there.
        if (isVertical(activeEdge)) {
            top += activeEdge == DragEdge.TOP ? offset : -offset;
        } else {
            left += activeEdge == DragEdge.LEFT ? offset : -offset;
        }
        target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
    }

    private float downX;
    private float downY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enablePullToBack || target == null) {
            return false;
        }
        // The down point is kept so each move measures the whole gesture from where the finger
        // landed.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            // The larger of the two moves names the edge: the finger moving down means a drag from
            // TOP, moving up one from BOTTOM; for example dx 10 and dy -40 give BOTTOM.
            DragEdge edge = Math.abs(dy) > Math.abs(dx)
                    ? (dy > 0 ? DragEdge.TOP : DragEdge.BOTTOM)
                    : (dx > 0 ? DragEdge.LEFT : DragEdge.RIGHT);
            // A new edge is taken only while the content rests at its place; once it has moved,
            // the edge of that drag stays until the content is back.
            if (offset == 0 && canDragFrom(edge)) {
                activeEdge = edge;
            } else if (offset == 0) {
                // Returning here keeps the event from the helper, so the child keeps the gesture,
                // such as a list scrolling.
                return false;
            }
        }
        // The helper decides whether the move has passed the touch slop on a view it may capture,
        // and so whether to take the gesture from the child.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enablePullToBack) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees every move
        // and the release.
        return true;
    }

    @Override
    public void computeScroll() {
        // Each frame moves the settling content one step; another frame is asked for until the
        // settle ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        /**
         * True from a release past the anchor until the settle out ends; it stops a new capture of
         * the leaving content and marks that onFinish is due.
         */
        private boolean finishing;

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == target && enablePullToBack && !finishing;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            // A zero range on the other axis keeps the helper from treating moves on that axis as
            // a drag of the content.
            return isVertical(activeEdge) ? getHeight() : 0;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return isVertical(activeEdge) ? 0 : getWidth();
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            int base = getPaddingTop();
            // TOP keeps the content between its place and one full height below; for example with
            // no padding and a height of 800, a top of -30 gives 0 and 900 gives 800. BOTTOM
            // mirrors this upwards, and a horizontal edge pins the top.
            if (activeEdge == DragEdge.TOP) {
                return Math.max(base, Math.min(top, base + getHeight()));
            }
            if (activeEdge == DragEdge.BOTTOM) {
                return Math.min(base, Math.max(top, base - getHeight()));
            }
            return base;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int base = getPaddingLeft();
            // The same bounds as the vertical clamp, across the width.
            if (activeEdge == DragEdge.LEFT) {
                return Math.max(base, Math.min(left, base + getWidth()));
            }
            if (activeEdge == DragEdge.RIGHT) {
                return Math.min(base, Math.max(left, base - getWidth()));
            }
            return base;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // The distance is taken from the padded place whatever its sign, so BOTTOM and RIGHT
            // drags also give a positive offset.
            offset = isVertical(activeEdge) ? Math.abs(top - getPaddingTop()) : Math.abs(left - getPaddingLeft());
            if (listener != null) {
                int anchor = anchor(activeEdge);
                int size = range(activeEdge);
                // A zero anchor or size gives 0 rather than dividing by zero; for example offset
                // 250, anchor 500 and size 1000 give 0.5 and 0.25.
                listener.onViewPositionChanged(anchor == 0 ? 0 : (float) offset / anchor,
                        size == 0 ? 0 : (float) offset / size);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Velocity plays no part: only the distance decides, and reaching the anchor exactly
            // counts as a finish.
            boolean finish = offset >= anchor(activeEdge);
            int left = getPaddingLeft();
            int top = getPaddingTop();
            if (finish) {
                finishing = true;
                // A finish sends the content one full size further in the drag's direction, off
                // the layout; otherwise it goes back to its padded place.
                switch (activeEdge) {
                    case TOP:
                        top += getHeight();
                        break;
                    case BOTTOM:
                        top -= getHeight();
                        break;
                    case LEFT:
                        left += getWidth();
                        break;
                    default:
                        left -= getWidth();
                }
            }
            // settleCapturedViewAt only starts the animation; computeScroll carries it on.
            if (dragHelper.settleCapturedViewAt(left, top)) {
                ViewCompat.postInvalidateOnAnimation(SwipeBackLayout.this);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            // Idle after a settle out is the first point where the content has left, so onFinish
            // runs here, once for each finish.
            if (state == ViewDragHelper.STATE_IDLE && finishing) {
                finishing = false;
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }
    }
}
