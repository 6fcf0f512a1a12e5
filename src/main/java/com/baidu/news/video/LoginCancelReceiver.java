/*
 * Broadcast receiver that reacts only to the login cancel action. It saves the comment text kept
 * during login as a draft and then clears it; a null intent or any other action is ignored.
 */
package com.baidu.news.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginCancelReceiver extends BroadcastReceiver {
    final ShortVideoDetailActivity activity;

    LoginCancelReceiver(ShortVideoDetailActivity shortVideoDetailActivity) {
        this.activity = shortVideoDetailActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "action_login_cancel".equals(intent.getAction())) {
            activity.saveDraft(activity.mPendingComment);
            activity.mPendingComment = null;
        }
    }
}
