/*
 * Runs the push client as a started, unbound service. onCreate builds the helpers, registers an
 * app-internal receiver for message, token and clear actions, and schedules a repeating alarm that
 * sends the push-start broadcast back to VSPushReceiver, which then starts this service again.
 * Each onStartCommand picks the environment and sandbox flag from the build type and starts the
 * push helper with the app id, key and VSPushReceiver's message and token actions. Collaborators
 * built with this instance use the shared settings, notifier, isNightTime and the received-id list
 * behind isDuplicateMessage; onDestroy stops the helper and unregisters the receiver.
 */
package com.baidu.news.vspush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.baidu.android.push.PushServiceHelper;
import com.baidu.news.BuildConfig;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.AppUtils;
import com.baidu.common.Logger;

import java.util.ArrayList;
import java.util.Calendar;

public class VSPushService extends Service {
    /**
     * These three names serve both as broadcast actions in the onCreate filter and as extra keys
     * in VSPushReceiver's forwarded intents.
     */
    public static String messageAction = "message";
    public static String clearPushAction = "clear_push";
    public static String tokenKey = "token";
    ReaderSettings settings;
    PushManager pushManager;
    PushNotifier pushNotifier;
    /** ids (targets) of the messages received, oldest first */
    ArrayList<String> receivedMessageIds = new ArrayList<String>();
    private Context context;
    private PushServiceHelper pushHelper = null;
    /**
     * Holds the release value until onStartCommand sets it from the build type.
     */
    private int pushEnvironment = 7;

    /**
     * The callback, handler and receiver each get this service, through which they reach its
     * package-private fields and helpers.
     */
    ServiceCallback pushListener = new PushServiceCallback(this);
    Handler handler = new PushMessageHandler(this);
    // 推送服务状态接收器
    private BroadcastReceiver pushReceiver = new PushBroadcastReceiver(this);

    @Override
    public IBinder onBind(Intent intent) {
        Logger.d("BaiduPush", "onBind");
        // Binding is not supported; the service only runs through startService.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.d("BaiduPush", "onUnbind");
        return false;
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.d("BaiduPush", "onRebind");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d("BaiduPush", "onCreate");
        context = this;
        pushHelper = new PushServiceHelper(this);

        settings = ReaderSettingsProvider.getInstance();
        pushManager = PushManagerFactory.getPushManager();
        Logger.d("BaiduPush", "onUnbind_mPushManager:" + pushManager);

        pushNotifier = (PushNotifier) PushNotifierFactory.getPushNotifier(context);

        // 初始化消息接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(messageAction);
        filter.addAction(tokenKey);
        filter.addAction(clearPushAction);

        // From API 33 the receiver is registered as not exported, so only this app's broadcasts,
        // which VSPushReceiver limits with setPackage, reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(pushReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(pushReceiver, filter);
        }

        // 安排心跳
        scheduleHeartbeat(context);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        boolean usesandbox = true;
        // Debug builds map to 0 and take the default branch (environment 6, sandbox on); release
        // builds map to 1 (environment 7, sandbox off).
        switch ((BuildConfig.DEBUG ? 0 : 1)) {
            case 1:

                pushEnvironment = 7;
                usesandbox = false;
                break;

            default:
                pushEnvironment = 6;
                usesandbox = true;
                break;
        }

        // The app id and API key are read from manifest meta-data on every start.
        String appId = AppUtils.getMetaData(this, "com.baidu.news.APP_ID");
        String appKey = AppUtils.getMetaData(this, "com.baidu.news.API_KEY");
        // The helper's return value is passed straight back as this method's result; the helper is
        // started again on every startService, including each heartbeat that finds a network.
        int result = pushHelper.start(pushEnvironment, appId, VSPushReceiver.actionPushMessage,
                VSPushReceiver.actionPushToken, appKey, usesandbox);
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The push helper is stopped before the receiver that handles its broadcasts is
        // unregistered.
        pushHelper.stop();
        unregisterReceiver(pushReceiver);
    }

    final boolean isNightTime() {
        // Night runs from 23:00 up to, but not including, 07:00: hour 23 or 6 gives true, hour 7
        // or 22 gives false.
        long hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 23 || hour < 7;
    }

    /**
     * A message whose target was received before is a duplicate; a new one is remembered.
     */
    final boolean isDuplicateMessage(String target) {
        // Linear search over every id seen since the service was created; for targets "a" then
        // "a", the first call adds it and returns false, the second returns true.
        if (receivedMessageIds.contains(target)) {
            return true;
        }
        receivedMessageIds.add(target);
        return false;
    }


    /**
     * 10分钟重复闹钟，定时发送PUSH启动广播
     */
    public static void scheduleHeartbeat(Context ctx) {
        Intent startIntent = new Intent(ctx, VSPushReceiver.class);
        startIntent.setAction(VSPushReceiver.actionPushStart);
        // Request code 1 and this exact intent identify the alarm, so the cancel below matches an
        // alarm set by an earlier call.
        PendingIntent operation = PendingIntent.getBroadcast(ctx, 1, startIntent, 0);
        long interval = 600000L;
        // The first trigger is the current elapsed time, so the push-start broadcast fires right
        // away, then every interval.
        long firstTime = SystemClock.elapsedRealtime();

        // Schedule the alarm!
        AlarmManager am = (AlarmManager) ctx.getSystemService(ALARM_SERVICE);
        // Clearing any earlier alarm first means repeated service creation still leaves one
        // repeating alarm.
        am.cancel(operation);
        // The elapsed-realtime wakeup type keeps firing while the device sleeps and ignores
        // wall-clock changes.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, interval, operation);
    }
}
