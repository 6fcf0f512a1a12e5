/*
 * Decides whether a millisecond timestamp is more than 30 minutes old.
 */
package com.baidu.news.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ExpiryUtil {
    public static boolean isExpiredTimestamp(String timestamp) {
        long ts = 0;
        try {
            ts = Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // A null or unparsable string leaves ts at 0, which counts as expired.
        return isExpired(ts);
    }

    // 过期时间30分钟
    public static boolean isExpired(long timestamp) {
        return (System.currentTimeMillis() - timestamp) > 30 * 60 * 1000;
    }
}
