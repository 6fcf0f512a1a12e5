package com.baidu.common;

/**
 * Whether the debug output of the common helpers (LogUtil, Logger) starts switched on.
 * Release builds keep it off; the developer page switches the loggers at run time.
 */
public class DebugFlags {
    public static boolean enabled = false;
}
