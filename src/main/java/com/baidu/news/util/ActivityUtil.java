/*
 * Starts an activity from the given Activity. It does nothing when the activity is null, and it
 * prints any exception the launch throws instead of passing it on.
 */
package com.baidu.news.util;

import android.app.Activity;
import android.content.Intent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ActivityUtil {

    public static boolean enabled;

    public static void startActivitySafely(Activity activity, Intent intent) {
        if (activity != null) {
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
