/*
 * Fallback provider that always reports no notch and a {0, 0} size.
 */
package com.baidu.news.notch;

import android.content.Context;

/**
 * 无刘海屏处理类
 */
public class NoNotchProvider implements NotchProvider {

    @Override
    public boolean hasNotch(Context context) {
        return false;
    }

    @Override
    public int[] getNotchSize(Context context) {
        return new int[]{0, 0};
    }
}
