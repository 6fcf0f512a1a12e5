package com.baidu.news.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 页面头部的内层ViewPager（如舆情图表）：告诉外层InterceptableViewPager自己在屏幕上的区域
 * 和是否闲置，外层据此把落在这里的横向滑动交给它。
 */
public class HeaderViewPager extends ViewPager implements InterceptableViewPager.PagerInterceptor {

    private int scrollState = SCROLL_STATE_IDLE;

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
            }
        });
    }

    @Override
    public boolean isIdle() {
        return scrollState == SCROLL_STATE_IDLE;
    }

    @Override
    public Rect getRect() {
        Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        return rect;
    }

    @Override
    public int getCount() {
        return getAdapter() == null ? 0 : getAdapter().getCount();
    }
}
