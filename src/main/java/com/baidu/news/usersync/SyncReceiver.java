/*
 * Receives the service's sync broadcast and turns the intent's "isCheck" boolean extra into a
 * syncUserData call; intents without that extra are ignored.
 */
package com.baidu.news.usersync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SyncReceiver extends BroadcastReceiver {

    final UserDataSyncService syncService;

    SyncReceiver(UserDataSyncService s) {
        syncService = s;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null
                && intent.hasExtra("isCheck")) {
            syncService.syncUserData(intent.getBooleanExtra(
                    "isCheck", false));
        }
    }
}
