/*
 * Handler owned by InAppService. It turns message code -1003, posted by HeartbeatReceiver, into a
 * heartbeat send and ignores every other code.
 */
package com.baidu.news.vspush;

import android.os.Handler;
import android.os.Message;

import com.baidu.common.LogUtil;

/**
 * handle received heartbeat messages
 */

class HeartbeatHandler extends Handler {
    final InAppService service;

    HeartbeatHandler(InAppService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        // -1003: heartbeat message
        if (msg.what == -1003) {
            // send heartbeat soon
            service.sendHeartbeat();
            LogUtil.logLong("vspush", "!!MSG_HEART_BEAT!!");
        }
    }
}
