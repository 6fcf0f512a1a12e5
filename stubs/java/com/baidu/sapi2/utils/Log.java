package com.baidu.sapi2.utils;

/** Stand-in for the sign-in SDK's (sapi2) logger. */
public class Log {

    public static void e(Throwable t) {
        android.util.Log.e("sapi2", "", t);
    }
}
