/*
 * A RelativeLayout that turns on a low-quality drawing cache and drops invalidate(Rect) requests
 * while the shared static flag is false.
 */
package com.baidu.news.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 用来控制绘制开关的特殊RelativeLayout 默认为可绘制状态
 */
public class InvalidateRelativeLayout extends RelativeLayout {

    private static final String TAG = InvalidateRelativeLayout.class.getSimpleName();

    /** 静态变量控制绘制开关 */
    public static boolean canInvalidate = true;

    public InvalidateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_LOW);
    }

    public InvalidateRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(DRAWING_CACHE_QUALITY_LOW);
    }

    @Override
    public void invalidate(Rect dirty) {
        if (canInvalidate) {
            super.invalidate(dirty);
        }
    }
}
