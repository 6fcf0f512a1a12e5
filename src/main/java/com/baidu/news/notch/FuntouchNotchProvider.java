/*
 * Detects a notch by reflectively calling a static feature query on a system class, and reports a
 * fixed notch size of 100 by 27 dp converted to pixels.
 */
package com.baidu.news.notch;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.lang.reflect.Method;

/**
 * Vivo刘海屏设备处理类
 */
public class FuntouchNotchProvider implements NotchProvider {

    @Override
    public boolean hasNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ErrorDialogClz = cl.loadClass("com.util.FtFeature");
            Method get = ErrorDialogClz.getMethod("isFeatureSupport",int.class);
            // The class object serves as receiver for the static call; a missing class or method,
            // or any thrown error, leaves ret false.
            ret = (boolean) get.invoke(ErrorDialogClz,0x00000020);
        } catch (Throwable e) {

        }
        return ret;
    }

    @Override
    public int[] getNotchSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        final int notchWidth = 100;
        final int notchHeight = 27;

        // At density 3.0 this yields {300, 81}; the int cast truncates any fraction.
        return new int[]{
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, notchWidth, displayMetrics),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, notchHeight, displayMetrics)
        };
    }
}
