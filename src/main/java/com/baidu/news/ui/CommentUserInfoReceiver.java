/*
 * CommentFragment registers this receiver for "action_sync_user_info"; on that broadcast it calls
 * publishComment, which posts if the user is now logged in and otherwise prompts for login again.
 */
package com.baidu.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CommentUserInfoReceiver extends BroadcastReceiver {
    final CommentFragment fragment;

    CommentUserInfoReceiver(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if ("action_sync_user_info".equals(intent.getAction())) {
                fragment.publishComment();
            }
        }
    }
}
