/*
 * Android debug and error logging under one tag: every public method formats its message through
 * format before passing it to Log.d or Log.e.
 */
package com.baidu.angela.api.utils;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * Angela的日志: 消息是String.format的格式, 没有参数时原样输出
 */
public class L {

    private static final String TAG = "Angela";

    public static void d(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void log(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void debug(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void e(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    public static void error(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    /**
     * 格式写错时不抛异常, 输出原消息和参数
     */
    private static String format(String msg, Object... args) {
        // With no arguments the message is not treated as a format, so a literal % is kept, and a
        // null message logs as "null".
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, args);
        } catch (IllegalFormatException e) {
            // A mismatched format or a missing argument lands here instead of throwing, e.g. ("id
            // %d", "x") logs "id %d [x]".
            return msg + " " + Arrays.toString(args);
        }
    }
}
