/*
 * Registered on the host activity by CrosswordFragment. Each "action_sync_user_info" broadcast
 * re-pushes the login state to the page through refreshLoginState.
 */
package com.baidu.news.game.crossword;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SyncReceiver extends BroadcastReceiver {
    final CrosswordFragment fragment;

    SyncReceiver(CrosswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "action_sync_user_info".equals(intent.getAction())) {
            fragment.refreshLoginState();
        }
    }
}
