/*
 * Routes the many logging method names to four calls on android.util.Log, each guarded by one
 * static enabled flag. The flag takes its value from DebugFlags.enabled once, when the class is
 * loaded, and after that changes only through setEnabled. Every one-argument form logs under the
 * tag "news". The action and record forms build a colon-joined message and log it under "action".
 */
package com.baidu.common;

import android.util.Log;

/**
 * Debug log of the news screens. Writes to logcat only while enabled, which starts from
 * DebugFlags.enabled. The one-argument forms log under the tag "news"; the three-argument
 * action forms log "type:name:action" under the tag "action".
 */
public class Logger {
    private static final String DEFAULT_TAG = "news";
    private static final String ACTION_TAG = "action";

    /**
     * This flag is not read from DebugFlags again, so changing DebugFlags.enabled after this class
     * has loaded has no effect here.
     */
    private static boolean enabled = DebugFlags.enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void debug(String type, String name, String action) {
        logAction(type, name, action);
    }

    public static void debugMessage(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void log(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void logWithTag(String tag, String msg) {
        d(tag, msg);
    }

    public static void logTagged(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void print(String msg) {
        d(DEFAULT_TAG, msg);
    }

    /**
     * info and warn use the same enabled check as d, only at another log level.
     */
    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        info(DEFAULT_TAG, msg);
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String msg) {
        e(DEFAULT_TAG, msg);
    }

    /** Logs a user action on a page, e.g. ("tag", topicName, "refresh"). */
    public static void logAction(String type, String name, String action) {
        // String concatenation keeps null parts as "null". For example, ("tag", "sports",
        // "refresh") logs "tag:sports:refresh".
        d(ACTION_TAG, type + ":" + name + ":" + action);
    }

    public static void recordAction(String type, String name, String action) {
        logAction(type, name, action);
    }

    public static void log(String type, String name, String action) {
        logAction(type, name, action);
    }

    /** Logs an event with its statistics payload, e.g. ("click", news.statId). */
    public static void record(String event, String value) {
        // For example, ("click", "123") logs "click:123" under the action tag, at debug level like
        // logAction.
        d(ACTION_TAG, event + ":" + value);
    }

    public static void event(String event, String value) {
        record(event, value);
    }
}
