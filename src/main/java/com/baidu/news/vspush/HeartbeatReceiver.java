/*
 * Receiver that InAppService registers for the "heartbeat" broadcast its repeating alarm sends. It
 * does not report anything itself; it posts code -1003 to the service's handler, which then calls
 * sendHeartbeat.
 */
package com.baidu.news.vspush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.common.LogUtil;

/**
 * heartbeat receiver, for service launch hearbeat schedule
 */
class HeartbeatReceiver extends BroadcastReceiver {
    final InAppService service;

    HeartbeatReceiver(InAppService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            LogUtil.logLong(InAppService.TAG, "onReceive." + intent);
            String action = intent.getAction();

            // Matches the action case-insensitively. A null intent or any other action is ignored.
            if ("heartbeat".equalsIgnoreCase(action)) {
                // send msg to Handler to send HEART_BEAT msg
                service.heartbeatHandler.sendEmptyMessage(-1003);
            }
        }
    }
}
