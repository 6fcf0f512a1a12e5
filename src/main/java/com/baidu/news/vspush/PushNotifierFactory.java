package com.baidu.news.vspush;

import android.content.Context;

import com.baidu.news.base.BaseManager;
import com.baidu.news.base.ManagerBase;

public class PushNotifierFactory extends ManagerBase {
    private static BaseManager instance = null;

    public synchronized static BaseManager getPushNotifier(Context context) {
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
