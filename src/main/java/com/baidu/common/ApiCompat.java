package com.baidu.common;

import android.os.Build;

/**
 * Checks of the platform level for calls that older releases lack.
 */
public class ApiCompat {

    /** Context.getExternalCacheDir() exists from Froyo on. */
    public static boolean hasExternalCacheDir() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean isKitKatOrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
