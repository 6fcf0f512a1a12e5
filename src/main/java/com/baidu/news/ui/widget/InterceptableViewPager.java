/*
 * Decides whether this pager takes a touch gesture away from its children, using a
 * PagerInterceptor that reports on an inner pager: whether it is idle, its bounds, its current
 * item and its page count. onInterceptTouchEvent keeps the gesture state in the fields below and
 * resets it on down, up and cancel. It claims only a mostly horizontal drag that would push the
 * inner pager past its first or last page. Other cases either fall back to the superclass or leave
 * the event to the children.
 */
package com.baidu.news.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.baidu.fresco.view.MultiViewPager;

/**
 * 支持自定义的ViewPager，主要是为了实现在ScrollView中的ViewPage,当触摸事件可以
 * 在ViewPager中消费时，只把事件给ViewPager， 否则只把事件给ScrollView
 */
public class InterceptableViewPager extends MultiViewPager {

    /**
     * Supplies the inner pager's state to onInterceptTouchEvent; getRect must be in this view's
     * coordinates because it is tested against the event's local x and y.
     */
    public static interface PagerInterceptor {
        /**
         * 判断Pager是否闲置不用
         */
        public boolean isIdle();

        public Rect getRect();

        public int getCurrentItem();

        public int getCount();
    }

    private static final String TAG = InterceptableViewPager.class.getSimpleName();

    private PagerInterceptor interceptor = null;

    /**
     * 判断是否把当前拦截的事件都交给ScrollView部分
     */
    private boolean intercepting = false;

    /**
     * Device-scaled slop in pixels; horizontal travel must exceed it before interception starts.
     */
    private int touchSlop;

    private float lastTouchX;

    private float lastTouchY;

    /**
     * Sums of absolute offsets from lastTouch over move events, reset to zero on down, up and
     * cancel.
     */
    private float accumulatedDx;

    private float accumulatedDy;

    public InterceptableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Passing null restores plain superclass interception.
     */
    public void setInterceptor(PagerInterceptor pager) {
        interceptor = pager;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        if (action == MotionEvent.ACTION_DOWN) {
            // Reset on every down, before the idle check, so each gesture starts from fresh sums.
            accumulatedDx = accumulatedDy = 0;
            lastTouchX = ev.getX();
            lastTouchY = ev.getY();
        }
        // While the inner pager is busy this pager never intercepts, leaving the gesture to the
        // child.
        if (interceptor != null && !interceptor.isIdle()) {
            return result;
        }
        // With no interceptor, one page or fewer, or a touch outside the inner pager's rect, act
        // as an ordinary pager.
        if (interceptor == null || interceptor.getCount() <= 1 || !interceptor.getRect().contains(x, y)) {
            result = super.onInterceptTouchEvent(ev);
        } else {
            // A middle page can still scroll both ways, so the child keeps the gesture.
            if (interceptor.getCurrentItem() > 0 && interceptor.getCurrentItem() < interceptor.getCount() - 1) {
                return result;
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    accumulatedDx = accumulatedDy = 0;
                    lastTouchX = ev.getX();
                    lastTouchY = ev.getY();
                    intercepting = false;
                    return super.onInterceptTouchEvent(ev);
                case MotionEvent.ACTION_MOVE: {
                    float newX = x;
                    float newY = y;
                    // lastTouch moves only on down or when interception begins, so each move adds
                    // its full offset from that point. Example at item 0: down at x=100, then
                    // moves to x=110 and x=120 with y unchanged give sums of 10 then 30; with a
                    // slop of 16 the second move intercepts, since dx>0 at the start.
                    float dx = newX - lastTouchX;
                    float dy = newY - lastTouchY;
                    accumulatedDx += Math.abs(dx);
                    accumulatedDy += Math.abs(dy);
                    if (intercepting == false && accumulatedDx > accumulatedDy
                            && accumulatedDx > touchSlop
                            && (dx < 0 && isAtEnd() || dx > 0 && isAtStart())) {
                        intercepting = true;
                        lastTouchX = newX;
                        lastTouchY = newY;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    accumulatedDx = accumulatedDy = 0;
                    intercepting = false;
                    break;
                default:
                    break;
            }
            // Once set, intercepting stays true until up or cancel, so this view's onTouchEvent
            // gets the rest of the gesture.
            result = intercepting;
        }
        return result;
    }

    private boolean isAtStart() {
        return interceptor != null && interceptor.getCurrentItem() == 0;
    }

    private boolean isAtEnd() {
        return interceptor != null && interceptor.getCurrentItem() == interceptor.getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

}
