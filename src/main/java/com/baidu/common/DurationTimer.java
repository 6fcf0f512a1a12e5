package com.baidu.common;

/**
 * One shared timer for logging how long a load or save took: start(), stop(), then
 * getDuration() (or elapsed()) in milliseconds.
 */
public class DurationTimer {
    private static long startTime;
    private static long duration;

    public static synchronized void start() {
        startTime = System.currentTimeMillis();
        duration = 0;
    }

    public static synchronized void stop() {
        duration = System.currentTimeMillis() - startTime;
    }

    public static synchronized long getDuration() {
        return duration;
    }

    public static long elapsed() {
        return getDuration();
    }
}
