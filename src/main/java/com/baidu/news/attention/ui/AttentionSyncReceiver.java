/*
 * Reruns the current search when an action_sync_user_info broadcast arrives. This happens only
 * while the activity's pageState is 4 and a keyword is set; other actions and null intents are
 * ignored.
 */
package com.baidu.news.attention.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class AttentionSyncReceiver extends BroadcastReceiver {
    final SearchAttentionActivity activity;

    AttentionSyncReceiver(SearchAttentionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent && "action_sync_user_info"
                .equals(intent.getAction())) {
            if (activity.pageState == 4 && !TextUtils.isEmpty(activity.keyword)) {
                activity.performSearch(activity.keyword);
            }
        }

    }
}
