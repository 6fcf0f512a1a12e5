/*
 * Lazily builds one shared notifier from the first non-null context. A null context returns null
 * and creates nothing, and later contexts are ignored once the notifier exists.
 */
package com.baidu.news.vspush;

import android.content.Context;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.api.BaseService;

public class PushNotifierFactory extends BaseService {
    private static ReleasableService instance = null;

    public synchronized static ReleasableService getPushNotifier(Context context) {
        if (context != null) {
            if (instance == null) {
                instance = new PushNotifierImpl(context);
            }
        } else {
            return null;
        }
        return instance;
    }
}
