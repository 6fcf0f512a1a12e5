/*
 * Handles the codes posted by PushBroadcastReceiver on the handler's thread. -1002 saves the new
 * token, flags it as changed and registers the push listener. -1001 records the message, may
 * cancel an older notification, shows the new one and broadcasts a user-info sync request. Other
 * codes are ignored.
 */
package com.baidu.news.vspush;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.news.log.ReadRecordProvider;
import com.baidu.common.Logger;

class PushMessageHandler extends Handler {

    final VSPushService service;
    PushMessageHandler(VSPushService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -1002: {
                Logger.debug("BaiduPush", "MSG_REGISTER_TOKEN");
                String token = (String) msg.obj;
                service.settings.setPushToken(token);
                service.settings.setTokenChanged(true);
                service.pushManager.registerPushListener(service.pushListener);
                break;
            }
            case -1001: {
                Logger.debug("BaiduPush", "MSG_RECEIVE_MESSAGE.....");
                PushMessage message = (PushMessage) msg.obj;
                Logger.debug("BaiduPush", "MSG_RECEIVE_MESSAGE:" + message.target);
                ReadRecordProvider.getInstance().addPushRecord(message.target, message.message, service.settings.getUserId());

                // keep at most the last few notifications visible
                if (service.receivedMessageIds.size() >= 3) {
                    String removeMsgId = service.receivedMessageIds.get(service.receivedMessageIds.size() - 3);
                    if (removeMsgId != null && removeMsgId.length() > 0) {
                        service.pushNotifier.cancelNotification(removeMsgId.hashCode());
                    }
                }

                // show notification
                boolean isRingOpen = (msg.arg1 == 1) ? true : false;
                boolean isNeedRing = true;
                // Ringing needs both the broadcast's ring flag and a non-night time; if either
                // fails, the notification is silent.
                if (service.isNightTime() || !isRingOpen) {
                    isNeedRing = false;
                }

                service.pushNotifier.showNotification(message, isNeedRing);

                // The same string serves as both the action and the extra key, with extra value 1.
                Intent intent = new Intent("action_sync_user_info");
                intent.putExtra("action_sync_user_info", 1);
                service.sendBroadcast(intent);
                break;
            }
        }
    }

}
