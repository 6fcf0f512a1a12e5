/*
 * Turns push broadcasts into messages on the service's handler. A token broadcast becomes code
 * -1002 carrying the token. A message broadcast is parsed into a PushMessage and sent as code
 * -1001 unless service.isDuplicateMessage reports its target, while recording and notification are
 * left to PushMessageHandler.
 */
package com.baidu.news.vspush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.baidu.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class PushBroadcastReceiver extends BroadcastReceiver {

    final VSPushService service;

    PushBroadcastReceiver(VSPushService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {

            Logger.debug("BaiduPush", "onReceive." + intent);
            // Actions are matched case-insensitively, and each action name doubles as its extras
            // key; a null action matches neither branch.
            if (VSPushService.tokenKey.equalsIgnoreCase(intent.getAction())) {
                String token = intent.getExtras().getString(
                        VSPushService.tokenKey);
                service.handler.sendMessage(service.handler.obtainMessage(
                        -1002, token));
            } else if (VSPushService.messageAction.equalsIgnoreCase(intent
                    .getAction())) {
                String messageJSONString = intent.getExtras().getString(
                        VSPushService.messageAction);
                // Bundle.getBoolean defaults to false, so a missing flag means no ring.
                boolean isRingOpen = intent.getExtras().getBoolean(
                        "isRingOpen");
                try {
                    Logger.debug("BaiduPush", "Service receive:" + messageJSONString);
                    JSONObject jsonObj = new JSONObject(messageJSONString);
                    PushMessage message = new PushMessage(jsonObj);
                                        // check if duplicated message
                    if (!service.isDuplicateMessage(message.getTarget())) {

                        Message msg = service.handler.obtainMessage(
                                -1001,
                                message);
                        // arg1 carries the ring flag as 1 or 0, because a Message has no boolean
                        // slot.
                        if (isRingOpen) {
                            msg.arg1 = 1;
                        } else {
                            msg.arg1 = 0;
                        }

                        service.handler.sendMessage(msg);
                    }
                    Logger.debug("BaiduPush", "PushMessageSevice recv ACTION_RECEIVE_MESSAGE" + intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Logger.debug("BaiduPush", "MSG_RECEIVE_MESSAGE" + e);
                }

            }
        }
    }


}
