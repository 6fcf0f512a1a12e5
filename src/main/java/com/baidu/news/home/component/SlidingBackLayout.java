package com.baidu.news.home.component;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.view.MotionEvent;

/**
 * The swipe-back frame of the sliding activities: its first child is the mask, its second the page.
 * Dragging the page to the right opens the panel, and the activity finishes in onPanelOpened.
 * A drag starts only from the left part of the width that setOffset gives (0.26 is the left 26%),
 * and none at all while setSlideable(false).
 */
public class SlidingBackLayout extends SlidingPaneLayout {

    private float offset = 1f;
    private boolean slideable = true;
    private float downX;

    public SlidingBackLayout(Context context) {
        super(context);
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slideable) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        if (downX > getWidth() * offset) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!slideable) {
            return false;
        }
        return super.onTouchEvent(ev);
    }
}
