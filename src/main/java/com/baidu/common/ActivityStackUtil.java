package com.baidu.common;

import android.content.Context;

import com.baidu.news.NewsApplication;

/**
 * Questions about the app's own activities.
 */
public class ActivityStackUtil {

    /** True while the activity in front of the app is of the named class. */
    public static boolean isTopActivity(Context context, String className) {
        Context top = NewsApplication.getActivityContext();
        return className != null && top != null && top != context.getApplicationContext()
                && className.equals(top.getClass().getName());
    }
}
