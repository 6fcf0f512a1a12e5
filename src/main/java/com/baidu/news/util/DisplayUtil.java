/*
 * Converts between pixels, dp and screen-scaled sizes using display metrics captured once when the
 * class loads, so NewsApplication must exist before this class is first touched. dpToPx and pxToDp
 * both go through convertDimension, which picks a formula by a unit code. The width and height
 * scales compare the screen against a 720 by 1280 reference at density 2 and are cached on first
 * use.
 */
package com.baidu.news.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.baidu.news.NewsApplication;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;

/**
 * Display util for screen resolution and metrics
 */
public class DisplayUtil {
    private static Context appContext = NewsApplication.getInstance().getApplicationContext();
    private static Resources resources = appContext.getResources();
    private static DisplayMetrics displayMetrics = resources.getDisplayMetrics();
    public static Float widthScale = null;
    public static Float heightScale = null;

    /**
     * 统一转换方法
     */
    private static float convertDimension(int fromType, float value, DisplayMetrics displayMetrics) {
        float valueResult = 0;

        // 6：px 转 dp；7：px 转 sp；8、9：按屏幕高度缩放；10：按屏幕宽度缩放
        switch (fromType) {
            // Codes 1 and 2 are the platform dp and sp units and go through TypedValue. Code 8
            // differs from 9 only in that 8 also converts dp to pixels after scaling. Unknown
            // codes return 0.
            case TypedValue.COMPLEX_UNIT_DIP:
            case TypedValue.COMPLEX_UNIT_SP:
                return TypedValue.applyDimension(fromType, value, displayMetrics);
            case 6:
                // For example, 90 px at density 3 gives 30 dp.
                return value / displayMetrics.density;
            case 7:
                return value / displayMetrics.scaledDensity;
            case 8:
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        value * getHeightScale(), displayMetrics);
            case 9:
                return value * getHeightScale();
            case 10:
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        value * getWidthScale(), displayMetrics);
            default:
                valueResult = 0;
        }

        return valueResult;
    }

    /**
     * The cast truncates: 1.5 dp at density 3 is 4.5 px and returns 4.
     */
    public static int dpToPx(float value) {
        return (int) convertDimension(TypedValue.COMPLEX_UNIT_DIP, value, displayMetrics);
    }

    public static int pxToDp(float value) {
        return (int) convertDimension(6, value, displayMetrics);
    }

    public static float getWidthScale() {
        if (widthScale == null) {
            // This is float division because the density is a float: a 1080-pixel-wide screen at
            // density 3 gives 2160 / 2160 = 1.0. The result is cached in a public field, so later
            // metric changes are ignored unless the field is reset to null.
            widthScale = (getScreenWidth() * 2) / (getDensity() * 720);
        }
        return widthScale;
    }

    public static float getHeightScale() {
        if (heightScale == null) {
            heightScale = (getScreenHeight() * 2) / (getDensity() * 1280);
        }
        return heightScale;
    }

    public static int getScreenWidth() {
        // Reads the application's current metrics on each call, whereas getDensity uses those
        // captured at class load.
        return NewsApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return NewsApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity() {
        return displayMetrics.density;
    }

    public static int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            // Looks up the status bar dimension id by reflection and resolves it to pixels. Any
            // failure is printed and leaves 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = NewsApplication.getInstance().getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            ThrowableExtension.printStackTrace(e1);
        }
        return statusBarHeight;
    }

    /**
     * 代码中使用时，应该优先使用dimen中的 dimension，这里转换为代码中应该使用的 dp
     * @param dimens 参数传入应该使用的dimension的id数组
     */
    public static int sumDimensionsDp(int... dimens) {
        int sum = 0;
        for (int dimen : dimens) {
            // Each dimension is truncated to whole dp before it is added, so two 10 px values at
            // density 3 give 3 + 3 = 6.
            sum += DisplayUtil.pxToDp(NewsApplication.getInstance().getResources().getDimension(dimen));
        }

        return sum;
    }

    /**
     * 代码中使用时，应该优先使用dimen中的 dimension，这里转换为代码中应该使用的 px
     * @param dimens 参数传入应该使用的dimension的id数组
     */
    public static int sumDimensionPixelSizes(int... dimens) {
        int sum = 0;
        for (int dimen : dimens) {
            sum += NewsApplication.getInstance().getResources().getDimensionPixelSize(dimen);
        }

        return sum;
    }
}
