/*
 * Broadcast receiver that NewsListFragment2 registers for the sync-user-info action; onReceive
 * only checks that a non-null intent carries that action.
 */
package com.baidu.news.feedlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SyncUserInfoReceiver extends BroadcastReceiver {

    final NewsListFragment2 owner;

    SyncUserInfoReceiver(NewsListFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if ("action_sync_user_info".equals(intent.getAction())) {

            }
        }
    }
}
