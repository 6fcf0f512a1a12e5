/*
 * Dispatches push broadcasts by action name, compared case-insensitively. App start, connectivity
 * change and boot all start InAppService. A click parses the custom JSON into a PushMessage, hands
 * it to NewPushManager and logs a click event. A clear request cancels the app notification, and a
 * shown notification is counted and reported to stats. Pass-through messages arrive but are
 * dropped, and JSON errors are caught and logged.
 */
package com.baidu.news.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.baidu.common.LogUtil;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.vspush.InAppService;
import com.baidu.news.vspush.PushMessage;
import com.baidu.news.vspush.PushNotificationManager;
import com.baidu.news.vspush.PushNotificationManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * the receiver for new push manager
 *
 */
public class NewPushManagerReceiver extends BroadcastReceiver {

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.BroadcastReceiver#onReceive(android.content.Context,
     * android.content.Intent)
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Without an intent there is no action to dispatch on.
        if (intent == null) {
            return;
        }
        LogUtil.logLong("NewPushManagerReceiver", "onReceive." + intent);
        // Any of these three triggers starts the same in-app service with the same action.
        if ("com.baidu.news.action.APP_START".equalsIgnoreCase(intent.getAction()) || ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(intent.getAction())
                || Intent.ACTION_BOOT_COMPLETED.equalsIgnoreCase(intent.getAction())) {
            Intent startServiceIntent = new Intent(context, InAppService.class);
            startServiceIntent.setAction("com.baidu.news.inapp.intent.START_SERVICE");
            context.startService(startServiceIntent);
        } else if ("com.baidu.news.push.action.MESSAGE".equalsIgnoreCase(intent.getAction())) {
            // pass-through messages are ignored
        } else if ("com.baidu.news.push.action.CLICK_NOTIFICATION".equalsIgnoreCase(intent.getAction())) {
            String title = intent.getExtras().getString("key_notification_title");
            String content = intent.getExtras().getString("key_notification_description");
            String custom = intent.getExtras().getString("key_notification_custom");
            PushMessage message = null;
            try {
                // Missing custom data leaves message null. The notification is still shown, but no
                // click event is logged.
                if (custom != null) {
                    JSONObject customJsonObject = new JSONObject(custom);
                    message = new PushMessage(customJsonObject);
                }
                // showNotification receives the description string as its title argument. If the
                // JSON fails to parse, this call is skipped.
                NewPushManager.getInstance(context).showNotification(content, message);
                if (message != null) {
                    StatHelper2.onEvent(context, "PUSH_CLICK", "\u63a8\u9001\u70b9\u51fb");
                }
                LogUtil.logLong("NewPushManagerReceiver", "ACTION_SERVICE_CLICK_NOTIFICATION: " + intent);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.logLong("NewPushManagerReceiver", "ACTION_CLICK_NOTIFICATION" + e);
            }
        } else if ("com.baidu.news.push.action.CLEAR".equalsIgnoreCase(intent.getAction())) {
            NewPushManager.getInstance(context).clearNotifications();

        } else if ("com.baidu.news.push.action.SHOW_NOTIFICATION".equalsIgnoreCase(intent
                .getAction())) {
            ((PushNotificationManager) PushNotificationManagerFactory.getInstance(context)).countNotification();
            String custom = intent.getExtras().getString(
                    "key_notification_custom");
            String content = intent.getExtras().getString(
                    "key_notification_description");
            try {
                PushMessage pm = null ;
                if (custom != null) {
                    JSONObject customJsonObject = new JSONObject(custom);
                    pm = new PushMessage(customJsonObject);
                }
                if (pm != null) {
                    // The stats report uses the parsed message's title and notifyId together with
                    // the broadcast's description.
                    StatsManager.getInstance().report(pm.title,content,pm.notifyId);
                    StatHelper2.onEvent(context, "PUSH_SHOW", "\u63a8\u9001\u5c55\u73b0");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.logLong("NewPushManagerReceiver", "ACTION_SHOW_NOTIFICATION" + e);
            }

        }
    }
}
