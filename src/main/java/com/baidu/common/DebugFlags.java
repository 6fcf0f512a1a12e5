package com.baidu.common;

import com.baidu.news.BuildConfig;

/**
 * Whether the debug output of the common helpers (LogUtil, Logger) starts switched on.
 * It follows BuildConfig.DEBUG; the developer page switches the loggers at run time.
 */
public class DebugFlags {
    public static boolean enabled = BuildConfig.DEBUG;
}
