/*
 * Detects the soft keyboard by watching this layout's height. The first size change records the
 * full height. After that, a shrink from at least that height reports the keyboard shown, and
 * growth back to at least that height reports it hidden.
 */
package com.baidu.news.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.common.LogUtil;

public class SoftKeyboardRelativeLayout extends RelativeLayout {
    private int fullScreenHeight;
    private SoftKeyboardListener listener;

    public interface SoftKeyboardListener {
        void onKeyboardHidden();

        void onKeyboardShown();
    }

    public SoftKeyboardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftKeyboardRelativeLayout(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtil.logLong("keyboard", "h = " + h + ",oldh = " + oldh + ",FULL_SCREEN_HEIGHT = " + this.fullScreenHeight);
        // Example: the first layout at 1920 records 1920. A drop to 1100 then reports shown, and a
        // return to 1920 reports hidden. The recorded height is never updated afterwards.
        if (oldh == 0) {
            this.fullScreenHeight = h;
        } else if (this.listener != null && oldh > 0) {
            if (h < oldh && oldh >= this.fullScreenHeight) {
                this.listener.onKeyboardShown();
            } else if (h > oldh && h >= this.fullScreenHeight) {
                this.listener.onKeyboardHidden();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void setOnSoftKeyboardListener(SoftKeyboardListener listener) {
        this.listener = listener;
    }
}
