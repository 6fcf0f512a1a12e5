/*
 * Process-wide singleton wrapping the push SDK and the app's notification manager. getInstance
 * builds it lazily from the application context, so it does not hold the Context passed in.
 * Starting and stopping are queued through RxTaskUtil.runAsync. syncPushState chooses between them
 * by comparing the app's own push preference with the SDK's enabled state.
 */
package com.baidu.news.push;

import android.content.Context;

import com.baidu.android.pushservice.PushManager;
import com.baidu.common.LogUtil;
import com.baidu.news.R;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.PushUtil;
import com.baidu.news.util.RxTaskUtil;
import com.baidu.news.vspush.PushMessage;
import com.baidu.news.vspush.PushNotificationManager;
import com.baidu.news.vspush.PushNotificationManagerFactory;

/**
 * NewPushManager
 */
public class NewPushManager {
    private static volatile NewPushManager instance;
    /**
     * Package-private so StartPushTask and StopPushTask can pass it to the SDK.
     */
    Context appContext;
    private ReaderSettings appConfig;
    private PushNotificationManager vsPush;

    private NewPushManager(Context context) {
        appContext = context.getApplicationContext();
        appConfig = ReaderSettingsProvider.getInstance();
        vsPush = (PushNotificationManager) PushNotificationManagerFactory.getInstance(appContext);
    }

    /**
     * The synchronized static method guarantees only one instance, even with concurrent first
     * calls.
     */
    public synchronized static NewPushManager getInstance(Context context) {
        if (instance == null) {
            instance = new NewPushManager(context);
        }
        return instance;
    }

    public void showNotification(String title, PushMessage msg) {
        vsPush.showNotification(title, msg);
    }

    public void clearNotifications() {
        vsPush.cancelNotification(R.string.app_name);
    }

    public void startPushService() {
        LogUtil.logLong("NewPushManager", "startPushService");
        RxTaskUtil.runAsync(new StartPushTask(this), "startPushService");
    }

    public void stopPushService() {
        LogUtil.logLong("NewPushManager", "stopPushService");
        RxTaskUtil.runAsync(new StopPushTask(this), "stopPushService");
    }

    /**
     * Starts the service whenever the preference is on, even if the SDK already reports it
     * enabled. Stops it only when the preference is off and the SDK still reports it enabled.
     */
    public void syncPushState() {
        LogUtil.logLong("NewPushManager", "isPushOpend: " + PushUtil.isPushEnabled() + " isPushEnabled: " + PushManager.isPushEnabled(appContext));
        if (PushUtil.isPushEnabled()) {
            startPushService();
        } else {
            if (PushManager.isPushEnabled(appContext)) {
                stopPushService();
            }
        }
    }
}
