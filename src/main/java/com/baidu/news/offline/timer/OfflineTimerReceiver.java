/*
 * Broadcast entry point for the offline timers. A timer-start broadcast that carries
 * key_timer_time starts an offline download when its checks pass. Boot completion asks the store
 * to reschedule, passing a null list.
 */
package com.baidu.news.offline.timer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.baidu.common.LogUtil;
import com.baidu.news.events.CancelEvent;
import com.baidu.news.offline.OfflineItem;
import com.baidu.news.offline.OfflineManager;
import com.baidu.news.offline.OfflineUtils;
import com.baidu.news.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class OfflineTimerReceiver extends BroadcastReceiver {

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        LogUtil.logLong("offline_timer", "onReceive action:" + action);

        // The action and the extra must both be present; a start broadcast without key_timer_time
        // matches no branch and is ignored.
        if ("com.baidu.news.action.TIMER_START".equals(action) && intent.hasExtra("key_timer_time")) {
            String timerTime = intent.getStringExtra("key_timer_time");
            LogUtil.logLong("offline_timer", "Timer at:" + timerTime);
            OfflineTimerStore store = (OfflineTimerStore) OfflineTimerManager.getInstance();

            // Any one of these stops the run: no Wi-Fi, timers switched off, an OfflineManager
            // that already exists, or a time the store reports as not valid.
            if (!AppUtils.isWifiConnected(context) || !store.isTimerEnabled()
                    || OfflineManager.isCreated() || !store.isTimeValid(timerTime)) {
                LogUtil.logLong("offline_timer", "Network is not Wifi!");
                return;
            }
            LogUtil.logLong("offline_timer", "Utils.isWifi(context)!");
            ArrayList<OfflineItem> items = OfflineUtils.getOfflineItems(null);
            // Nothing starts when no offline items come back; otherwise the download is started
            // with the application context and a CancelEvent is posted on the default EventBus.
            if (items != null && items.size() > 0) {
                OfflineManager.getInstance((Handler) null).startDownload(context.getApplicationContext());
                EventBus.getDefault().post(new CancelEvent());
            }

        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            ((OfflineTimerStore) OfflineTimerManager.getInstance()).rescheduleTimers(null);

        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

        }
    }
}
