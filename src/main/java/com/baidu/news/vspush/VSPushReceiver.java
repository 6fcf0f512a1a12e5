/*
 * Routes push-related broadcasts by action. Start-type actions (app start, boot completed, the
 * heartbeat alarm's push-start, connectivity change) start VSPushService when the network is
 * available, passing the configured push environment, and always start InAppService. Token and
 * message broadcasts are re-sent as app-internal broadcasts whose action names are VSPushService's
 * constants, so they reach the receiver that service registers in onCreate. The action strings are
 * public constants shared with VSPushService, which hands the message and token actions to the
 * push helper and schedules the push-start alarm.
 */
package com.baidu.news.vspush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.AppUtils;
import com.baidu.common.Logger;

public class VSPushReceiver extends BroadcastReceiver {
    /**
     * Passed by VSPushService to the push helper as the action for broadcasts that carry message
     * content.
     */
    public static String actionPushMessage = "com.baidu.news.action.push_message";
    /**
     * Passed by VSPushService to the push helper as the action for broadcasts that carry a token.
     */
    public static String actionPushToken = "com.baidu.news.action.push_token";
    /**
     * Sent by the repeating alarm set up in VSPushService.scheduleHeartbeat.
     */
    public static String actionPushStart = "com.baidu.news.action.push_start";
    public static String actionAppStart = "com.baidu.news.action.app_start";
    public static String actionConnectivityChange = "android.net.conn.CONNECTIVITY_CHANGE";
    public static String actionHeartbeat = "com.baidu.news.action.heartbeart";
    private final String logTag = "BaiduPush";
    private ServiceConnection serviceConnection = new PushServiceConnection(this);

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without an action go through none of the branches below.
        if (!AppUtils.isEmpty(intent.getAction())) {
            ReaderSettings settings = ReaderSettingsProvider.getInstance();
            if (intent.getAction().equals(actionAppStart)
                    || intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)
                    || intent.getAction().equals(actionPushStart)
                    || intent.getAction().equals(actionConnectivityChange)) {
                try {
                    // The push service needs the network to start, but the in-app service below is
                    // started whether or not the network is up.
                    if (AppUtils.isNetworkAvailableApp()) {
                        Logger.d(logTag, " start PushMessageService...");
                        Intent msgIntent = new Intent(context, VSPushService.class);
                        msgIntent.setAction("com.baidu.news.action.START_SERVICE");
                        // The environment comes from the reader settings and travels to the
                        // service as an extra.
                        msgIntent.putExtra("env", settings.getPushEnv());
                        context.startService(msgIntent);
                    }
                    Intent inappIntent = new Intent(context, InAppService.class);
                    inappIntent.setAction("com.baidu.news.inapp.intent.START_SERVICE");
                    context.startService(inappIntent);
                } catch (Exception exx) {
                }
            } else if (intent.getAction().equals(actionPushToken)) {
                String msgToken = intent.getExtras().getString("token");
                Logger.d(logTag, "token received");
                if (AppUtils.isNetworkAvailableApp()) {
                    // 将token转发给推送服务
                    Intent msgIntent = new Intent(VSPushService.tokenKey);
                    msgIntent.putExtra(VSPushService.tokenKey, msgToken);
                    msgIntent.setPackage(context.getPackageName());
                    context.sendBroadcast(msgIntent);
                }

            } else if (intent.getAction().equals(actionPushMessage)) {// 接收推送消息
                // With no network, the incoming message is dropped here rather than forwarded.
                if (AppUtils.isNetworkAvailableApp()) {
                    String content = intent.getExtras().getString("message");
                    Logger.d(logTag, "receive message:" + content);
                    Intent msgIntent = new Intent(VSPushService.messageAction);
                    // The message constant serves as both the action and the extra key that holds
                    // the content.
                    msgIntent.putExtra(VSPushService.messageAction, content);
                    Logger.d(logTag, "isRingOpen:" + settings.isRingOpen());
                    // The ring setting is read when the message arrives, so later changes in
                    // settings apply to later messages only.
                    msgIntent.putExtra("isRingOpen", settings.isRingOpen());
                    msgIntent.setPackage(context.getPackageName());
                    context.sendBroadcast(msgIntent);
                }
            } else if (intent.getAction().equals(actionHeartbeat)) {

            }
        }
    }
}
