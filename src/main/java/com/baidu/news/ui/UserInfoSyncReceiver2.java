/*
 * Broadcast receiver that refreshes the activity's navigation view when an intent with action
 * action_sync_user_info arrives. Null intents and other actions are ignored.
 */
package com.baidu.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UserInfoSyncReceiver2 extends BroadcastReceiver {
    final SmartNewsActivity activity;

    UserInfoSyncReceiver2(SmartNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "action_sync_user_info".equals(intent.getAction())) {
            this.activity.refreshNavView();
        }

    }
}
