/*
 * Writes router debug messages to the Android log under the tag "router", splitting long ones into
 * chunks.
 */
package com.android.router.util;

import android.text.TextUtils;
import android.util.Log;

public class RouterLog {
    public static void log(String logString) {
        // Null or empty messages are dropped without logging.
        if (TextUtils.isEmpty(logString)) {
            return;
        }

        // Messages longer than 4000 characters are logged in chunks.
        if (logString.length() > 4000) {
            Log.w("router", "--------------Message overlength,split start-------------");
            String interim;
            int pos, len = logString.length();
            // Chunks are consecutive 4000-character slices: a 9000-character message logs 0-4000,
            // 4000-8000 and 8000-9000 between the two warning lines.
            for (int i = 0; i < len; i = pos) {
                pos = i + 4000;
                if (pos < len) {
                    interim = logString.substring(i, pos);
                    Log.d("router", interim);
                } else {
                    interim = logString.substring(i, len);
                    Log.d("router", interim);
                }

            }

            Log.w("router", "---------------Message overlength,split end--------------");
        } else {
            Log.d("router", logString);
        }
    }
}
