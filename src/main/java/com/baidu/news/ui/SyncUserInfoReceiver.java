/*
 * Relays an action_sync_user_info broadcast to its PersonalHomeFragment by calling
 * refreshUserInfo, ignoring null intents and any other action.
 */
package com.baidu.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SyncUserInfoReceiver extends BroadcastReceiver {
    final PersonalHomeFragment owner;

    SyncUserInfoReceiver(PersonalHomeFragment ref) {
        owner = ref;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "action_sync_user_info".equals(intent.getAction())) {
            owner.refreshUserInfo();
        }
    }
}
