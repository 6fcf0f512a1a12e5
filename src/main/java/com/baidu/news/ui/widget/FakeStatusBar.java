/*
 * A plain view that stands in for the system status bar. On API 21 and up it takes the status bar
 * height and a background color; below that it is hidden. A non-zero value set through
 * setFakeStatusBarBgRes replaces the day/night colors on API 23 and up.
 */
package com.baidu.news.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.news.R;
import com.baidu.news.home.component.StatusBarUtils;

/**
 * 模拟状态栏样式
 */
public class FakeStatusBar extends View {
    /**
     * Zero means no custom color is set, and the built-in resources are used.
     */
    private int backgroundColor = 0;

    public FakeStatusBar(Context context) {
        super(context);
    }

    public FakeStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FakeStatusBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs layout params already assigned, since it writes their height directly.
     */
    public void updateHeight() {
        if (Build.VERSION.SDK_INT >= 21) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            lp.height = StatusBarUtils.getStatusBarHeight(getContext());
            setLayoutParams(lp);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Below API 21 nothing is changed. On API 21–22 home uses the platform dark gray; otherwise
     * the night color is used.
     */
    public void applyStatusBarStyle(Activity activity, boolean isHome) {
        if (Build.VERSION.SDK_INT >= 21) {
            StatusBarUtils.setDarkFontMode(activity, isHome);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (backgroundColor == 0) {
                    setBackgroundResource(isHome ? R.color.status_bar_bg_white_day : R.color.status_bar_bg_white_night);
                } else {
                    setBackgroundColor(backgroundColor);
                }
            } else {
                setBackgroundResource(isHome ? android.R.color.darker_gray : R.color.status_bar_bg_white_night);
            }
        }
    }

    /**
     * The value is passed to setBackgroundColor, so it is applied as a color int rather than a
     * resource id.
     */
    public void setFakeStatusBarBgRes(int resid) {
        backgroundColor = resid;
    }
}
