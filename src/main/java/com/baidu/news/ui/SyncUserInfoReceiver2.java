/*
 * Reacts to the user-info sync broadcast that PictureDetailFragment registers in onCreate. Only
 * when the fragment's userInfoPending flag is set does it clear the flag and start a delayed share
 * of the news from the bottom bar.
 */
package com.baidu.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SyncUserInfoReceiver2
        extends BroadcastReceiver {

    final PictureDetailFragment fragment;

    SyncUserInfoReceiver2(PictureDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("action_sync_user_info".equals(action) && fragment.userInfoPending) {
            // Cleared first, so a repeated broadcast shares only once.
            fragment.userInfoPending = false;
            if (fragment.bottomBar != null
                    && fragment.news != null) {
                fragment.bottomBar.shareWithDelay(fragment.getActivity(), fragment.news, fragment.fromType,
                        fragment.topicName, -1);
            }
        }
    }
}
