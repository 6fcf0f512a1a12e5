/*
 * A ListView that leaves mostly horizontal swipes to its children. From each down it adds up the
 * absolute x and y movement of every move event. While the horizontal total is larger than the
 * vertical total it declines to intercept; otherwise ListView's normal intercept logic applies.
 */
package com.baidu.news.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 不拦截以左右滑动为主的触摸事件的ListView
 */
public class UninterceptableListView extends ListView {
    private float lastX;
    private float lastY;
    private float totalDeltaX;
    private float totalDeltaY;

    public UninterceptableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDeltaY = 0;
                totalDeltaX = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                float y = ev.getY();
                // Absolute values mean back-and-forth motion adds up instead of cancelling; e.g.
                // moves of (10,3) then (2,8) total 12 against 11, still horizontal.
                totalDeltaX += Math.abs(x - lastX);
                totalDeltaY += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                // The totals keep growing for the whole gesture, so later vertical movement can
                // pass the horizontal total and let the list intercept again.
                if (totalDeltaX > totalDeltaY) {
                    // 如果是左右的滑动,不拦截,交给子控件处理
                    return false;
                } else {
                    break;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }

}
