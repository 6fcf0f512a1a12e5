// Stand-in for the maker's push SDK receiver (com.baidu.android.pushservice.PushMessageReceiver):
// the SDK's callbacks. No push server exists here: what the push service would deliver arrives as a
// broadcast of one of PushConstants' actions, which onReceive hands to the matching callback.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    /**
     * Only the message and the two notification actions are handled here, so this stub never calls
     * onBind, onUnbind or the tag callbacks, whereas the SDK reports the results of bind and tag
     * requests through them.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String title = intent.getStringExtra(PushConstants.EXTRA_TITLE);
        String description = intent.getStringExtra(PushConstants.EXTRA_DESCRIPTION);
        String custom = intent.getStringExtra(PushConstants.EXTRA_CUSTOM_CONTENT);
        if (PushConstants.ACTION_MESSAGE.equals(action)) {
            onMessage(context, description, custom);
        } else if (PushConstants.ACTION_NOTIFICATION_ARRIVED.equals(action)) {
            onNotificationArrived(context, title, description, custom);
        } else if (PushConstants.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            onNotificationClicked(context, title, description, custom);
        }
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId,
            String channelId, String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);

    public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags,
            List<String> failTags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags,
            List<String> failTags, String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);

    public abstract void onNotificationArrived(Context context, String title, String description,
            String customContentString);
}
