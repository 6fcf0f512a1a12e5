package com.baidu.speech.easr.stat;

import android.content.Context;

/**
 * Stand-in for the speech SDK's usage statistics header.
 */
public class StatHelper {
    public static String getStatHeader(Context context, String extra) {
        return "";
    }
}
