/*
 * Hands out one lazily created PushNotificationManagerImpl, typed as ReleasableService. The first
 * non-null context builds it and later contexts are ignored. A null context returns null, and
 * nothing in this class clears the cached instance.
 */
package com.baidu.news.vspush;

import android.content.Context;

import com.baidu.news.api.BaseService;
import com.baidu.news.api.ReleasableService;

/**
 * manage for push msg, such as cancle msg and show msg
 */
public class PushNotificationManagerFactory extends BaseService {

    private static ReleasableService instance = null;

    public static synchronized ReleasableService getInstance(Context context) {
        if (context != null) {
            if (null == instance) {
                instance = new PushNotificationManagerImpl(context);
            }
            return instance;
        }
        return null;

    }

}
