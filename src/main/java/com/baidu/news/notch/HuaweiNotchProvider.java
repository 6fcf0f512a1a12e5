/*
 * Queries a system notch utility class by reflection for both notch presence and size, returning
 * false or {0, 0} when the class is absent or a call fails.
 */
package com.baidu.news.notch;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 华为刘海屏设备处理类
 */
public class HuaweiNotchProvider implements NotchProvider {

    @Override
    public boolean hasNotch(Context context) {
        try {
            ClassLoader cl = context.getClassLoader();
            Class ErrorDialogClz = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = ErrorDialogClz.getMethod("hasNotchInScreen");
            return (boolean) get.invoke(ErrorDialogClz);
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public int[] getNotchSize(Context context) {
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class ErrorDialogClz = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = ErrorDialogClz.getMethod("getNotchSize");
            // The returned array is used as it comes from the system call; on any failure the {0,
            // 0} default set above remains.
            ret = (int[]) get.invoke(ErrorDialogClz);
        } catch (Throwable e) {

        }
        return ret;
    }
}
