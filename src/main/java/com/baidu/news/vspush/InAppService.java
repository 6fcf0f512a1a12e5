/*
 * Background service that reports a periodic heartbeat. onCreate registers a receiver for the
 * "heartbeat" broadcast and arms a repeating alarm. Each alarm broadcast reaches
 * HeartbeatReceiver, which posts to HeartbeatHandler, which calls sendHeartbeat. That method
 * builds a JSON object of device, channel, version, location, OS and install details, encrypts it
 * and hands it to StatsManager. onDestroy unregisters the receiver.
 */
package com.baidu.news.vspush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;

import com.baidu.common.ChannelManager;
import com.baidu.common.LogUtil;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * service that schedules and sends the heartbeat
 */
public class InAppService extends Service {
    /**
     * Simple class name used as the log tag, also by HeartbeatReceiver.
     */
    public static final String TAG = InAppService.class.getSimpleName();

    /**
     * handle heart beat and other messages
     */
    Handler heartbeatHandler = new HeartbeatHandler(this);

    /**
     * heartbeat receiver
     */
    private BroadcastReceiver heartbeatReceiver = new HeartbeatReceiver(this);

    /**
     * send heart beat
     */
    final void sendHeartbeat() {
        // Every field is put inside one try. If any put throws JSONException, the stack trace is
        // printed and nothing is reported for this beat.
        JSONObject jsonData = new JSONObject();
        try {
            ReaderSettings settings = ReaderSettingsProvider.getInstance();
            jsonData.put("device_id", AppUtils.getDeviceMacId(getApplicationContext()));
            jsonData.put("channel", ChannelManager.getInstance(getApplicationContext()).getChannel());
            jsonData.put("version", AppUtils.getVersionName(getApplicationContext()));
            jsonData.put("locate", AppUtils.getPreferenceString(getApplicationContext(), "log_location_id"));
            jsonData.put("os", "android");
            jsonData.put("osversion", AppUtils.getSdkVersion());
            jsonData.put("machine", AppUtils.getProduct());
            jsonData.put("first_install_version", settings.getFirstInstallVersion());
            jsonData.put("first_install_time", settings.getFirstInstallTime());
            // Wall-clock send time in ms, unlike the elapsed-time base the alarm uses.
            jsonData.put("time_stamp", System.currentTimeMillis());
            jsonData.put("gps", AppUtils.isGpsEnabled(getApplicationContext()));

            // The whole JSON string is encrypted by AppUtils before StatsManager reports it.
            String data = AppUtils.encryptText(jsonData.toString());
            StatsManager.getInstance().report(true, data);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so binding yields no IBinder and the service works only when started.
        LogUtil.logLong(TAG, "onBind");
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.logLong(TAG, "onUnbind");
        // Returning false means onRebind is not called for later binds.
        return false;
    }

    @Override
    public void onRebind(Intent intent) {
        LogUtil.logLong(TAG, "onRebind");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogUtil.logLong("vspush", "init inappservice");

        // register heartbeat interface
        // init heartbeat
        IntentFilter filter = new IntentFilter();
        // Must match the action of the Intent in scheduleHeartbeat, or the alarm's broadcasts
        // would not reach this receiver.
        filter.addAction("heartbeat");

        registerReceiver(heartbeatReceiver, filter);

        // Scheduling after registration means the alarm's first, immediate broadcast already has a
        // receiver.
        scheduleHeartbeat(this);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to restart the service after it is killed. The restart runs
        // onCreate again, which re-registers the receiver and re-arms the alarm.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logLong("vspush", "vslib stop");

        // clear heartbeat receiver
        unregisterReceiver(heartbeatReceiver);
    }

    /**
     * send HEARTBEAT message
     * 
     * @param context
     *            send the msg with context
     */
    public static void scheduleHeartbeat(Context context) {
        // Fires the first alarm at once, then every 12 hours (43,200,000 ms) of elapsed time,
        // waking the device. The alarm goes to the service's own "heartbeat" receiver.
        LogUtil.logLong("vspush", "send heartbeat");
        Intent intent = new Intent("heartbeat");
        // Limiting the broadcast to this package keeps it from reaching other apps that listen for
        // a "heartbeat" action.
        intent.setPackage(context.getPackageName());

        // Request code 0 and no flags, so an equal intent maps to the same PendingIntent. That
        // match is what lets cancel below remove an earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);

        long SECOND_MILLLS = 1000;
        long HOUR_MILLLS = 60 * 60 * SECOND_MILLLS;
        long HALF_DAY_MILLLS = 12 * HOUR_MILLLS;

        long firstTime = SystemClock.elapsedRealtime();

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Cancelling first replaces any alarm set by an earlier onCreate instead of adding a
        // second one.
        am.cancel(pendingIntent);

        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, HALF_DAY_MILLLS,
                pendingIntent);
    }
}
