/*
 * Reads notch presence from a system property, and notch width and height in pixels from framework
 * dimension resources.
 */
package com.baidu.news.notch;

import android.content.Context;

/**
 * 小米刘海屏设备处理类
 */
public class MiuiNotchProvider implements NotchProvider {
    @Override
    public boolean hasNotch(Context context) {
        // An unset or non-numeric property comes back as -1, so only the exact value 1 counts as a
        // notch.
        return SystemProperties.getSystemPropertyInt("ro.miui.notch") == 1;
    }

    @Override
    public int[] getNotchSize(Context context) {
        int[] ret = new int[]{0, 0};
        int resourceId = context.getResources().getIdentifier("notch_width", "dimen", "android");
        if (resourceId > 0) {
            ret[0] = context.getResources().getDimensionPixelSize(resourceId);
        }
        resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            ret[1] = context.getResources().getDimensionPixelSize(resourceId);
        }
        return ret;
    }
}
