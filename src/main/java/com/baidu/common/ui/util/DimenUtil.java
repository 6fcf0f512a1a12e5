/*
 * Converts between dp, sp and pixels using the display metrics, and reads the screen size and
 * status bar height from the context's resources.
 */
package com.baidu.common.ui.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;

public class DimenUtil {
    /**
     *  根据单位进行换算
     *  0: dp -> px, 1: sp -> px, 2: px -> dp, 3: px -> sp
     */
    private static float applyDimen(int unit, float value,
                                    DisplayMetrics metrics) {
        // Multiplying converts to pixels and dividing converts back. Any unit other than 0 to 3
        // throws IllegalArgumentException.
        switch (unit) {
            case 0:
                return value * metrics.density;
            case 1:
                return value * metrics.scaledDensity;
            case 2:
                return value / metrics.density;
            case 3:
                return value / metrics.scaledDensity;
        }
        throw new IllegalArgumentException(
                "DimenBean#applyDimen, error unit = " + unit);
    }
    public static int dpToPx(Context context, float dp) {
        // The cast truncates: 1.5 dp at density 1.5 is 2.25, returned as 2.
        return (int) applyDimen(0, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 获取屏幕的宽度
     */
    public static int getScreenWidth(Context context)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
    /**
     * 获取屏幕的高度
     */
    public static int getScreenHeight(Context context)
    {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
    public static int getStatusBarHeight(Context context){
        int sbar = 0;
        try {
            // Reflection reads the status_bar_height resource id from the platform's internal
            // dimen class, and the id is then resolved to pixels.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            sbar = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            // Any failure, such as a missing class or field, is printed, and the method returns 0.
            ThrowableExtension.printStackTrace(e1);
        }
        return sbar;

    }

}
