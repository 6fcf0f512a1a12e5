/*
 * Lets the user drag the summary child (id txtPicSummaryParent) up and down within its starting
 * bounds. dispatchTouchEvent offers each event to handleSlideTouch first. A press inside the
 * summary's vertical span claims the gesture, and later moves steep enough to count as vertical
 * shift the summary with layout(). Each shift reports whether it now sits at the top, near its
 * starting bottom, or between. originalRect holds the starting bounds from the first move until
 * clearLastPosition empties it.
 */
package com.baidu.news.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

/**
 * 图文摘要文章模式的外层的RelativeLayout，用于监听触摸以拖动页面
 */
public class SlidingTextView extends RelativeLayout {

    public static final int TYPE_AT_BOTTOM = 1; // 滑动到底边

    public static final int TYPE_AT_TOP = 2; // 滑动到顶端

    public static final int TYPE_AT_OTHER = 3; // 中间位置

    /**
     * 可拖动的摘要区域
     */
    private View summaryParent;

    private float lastTouchY;

    private Rect originalRect = new Rect();

    private boolean touching = false; // 手指滑动状态标志

    private LayoutChangeListener layoutChangeListener;

    float downY = 0;

    float downX = 0;

    public SlidingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        if (this.getChildCount() > 0) {
            summaryParent = findViewById(R.id.txtPicSummaryParent);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (summaryParent == null) {
            return super.dispatchTouchEvent(event);
        }
        if (handleSlideTouch(event)) {
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * 判断用户是否满足竖向滑动的判定条件
     */
    private boolean isSwipingVertical(float downX, float downY, float x, float y) {
        // Vertical travel must be at least 0.27 times the horizontal: 30 over 100 gives 0.3 and
        // counts. With no horizontal travel the ratio is infinite and counts, but with no travel
        // at all 0 / 0 is NaN and does not.
        return (Math.abs(downY - y) / Math.abs(downX - x)) >= 0.27F;
    }

    public boolean handleSlideTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录按下时的坐标
                downX = event.getX();
                downY = event.getY();
                lastTouchY = event.getY();
                // A press above or below the summary returns false so children get the gesture; a
                // press inside returns true at the end, so dispatchTouchEvent consumes it and
                // children never receive it.
                if (summaryParent != null && (downY < summaryParent.getTop()
                        || downY > summaryParent.getBottom())) {
                    touching = false;
                    return touching;
                }
                touching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                boolean isSwipingVertical = isSwipingVertical(downX, downY, event.getX(),
                        event.getY());
                final int dy = (int) (lastTouchY - event.getY());
                // Updated on every move, so dy is the step since the previous event.
                lastTouchY = event.getY();
                // The first move records the summary's current bounds as the limits; they stay
                // until clearLastPosition.
                if (originalRect.isEmpty()) {
                    originalRect.set(summaryParent.getLeft(), summaryParent.getTop(),
                            summaryParent.getRight(), summaryParent.getBottom());
                }
                if (summaryParent != null && isSwipingVertical) {
                    // 在位置合适的前提下
                    // 可以向下滚动 && 垂直位置相对初始位置没有偏高
                    // 可以向上滚动 && 垂直位置相对初始位置没有偏低
                    if ((summaryParent.getTop() > 0 || dy <= 0)
                            && (summaryParent.getTop() <= originalRect.top || dy >= 0)) {
                        if (touching) {
                            int toTopPosition = summaryParent.getTop() - dy;
                            int toBottomPosition = summaryParent.getBottom() - dy;
                            // A step that would put the top above 0 or the bottom at or past the
                            // original bottom is dropped whole, not clamped.
                            if (toTopPosition >= 0 && toBottomPosition < originalRect.bottom) {
                                summaryParent.layout(summaryParent.getLeft(),
                                        summaryParent.getTop() - dy, summaryParent.getRight(),
                                        summaryParent.getBottom() - dy);
                                if (layoutChangeListener != null) {
                                    int type = getPositionType(toTopPosition, toBottomPosition,
                                            originalRect.bottom, dy);
                                    layoutChangeListener.onLayoutChanged(type);
                                }
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // touching is not reset here; the next ACTION_DOWN sets it again. ACTION_CANCEL
                // takes the default branch and also returns the current flag.
                if (touching) {
                    return touching;
                }
                break;
            default:
                break;
        }
        return touching;
    }

    public void setLayoutChangeListener(LayoutChangeListener listener) {
        layoutChangeListener = listener;
    }

    private int getPositionType(int toTopPosition, int toBottomPosition, int maxBottomValue,
            int dy) {
        // TYPE_AT_TOP only once the top reaches 0; TYPE_AT_BOTTOM once the bottom is within 3 dp
        // of the original bottom, e.g. 1191 or more for a bottom of 1200 where 3 dp is 9 pixels.
        if (toTopPosition <= 0) {
            return TYPE_AT_TOP;
        } else if (toBottomPosition >= originalRect.bottom - AppUtils.dpToPx(getContext(), 3)) {
            return TYPE_AT_BOTTOM;
        }
        return TYPE_AT_OTHER;
    }

    public void clearLastPosition() {
        // The next move records the summary's bounds at that moment as the new limits.
        originalRect.setEmpty();
    }

    public interface LayoutChangeListener {
        public void onLayoutChanged(int type);
    }

}
