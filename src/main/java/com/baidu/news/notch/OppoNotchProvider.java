package com.baidu.news.notch;

import android.content.Context;

/**
 * Oppo刘海屏设备处理类
 */
public class OppoNotchProvider implements NotchProvider {

    @Override
    public boolean hasNotch(Context context) {
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Oppo gives one notch size for its devices, in pixels.
     */
    @Override
    public int[] getNotchSize(Context context) {
        return new int[]{324, 80};
    }
}
