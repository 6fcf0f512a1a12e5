/*
 * Contract for notch detection: presence, plus a {width, height} size array.
 */
package com.baidu.news.notch;

import android.content.Context;

/**
 * 刘海屏抽象处理类
 */
public interface NotchProvider {
    public boolean hasNotch(Context context);

    public int[] getNotchSize(Context context);
}
