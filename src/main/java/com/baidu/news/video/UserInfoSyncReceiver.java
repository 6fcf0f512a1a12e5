package com.baidu.news.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class UserInfoSyncReceiver extends BroadcastReceiver {
    final ShortVideoDetailActivity activity;

    UserInfoSyncReceiver(ShortVideoDetailActivity shortVideoDetailActivity) {
        this.activity = shortVideoDetailActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "action_sync_user_info".equals(intent.getAction())) {
            // mPendingComment holds comment text kept while login ran. It is sent once and then
            // cleared, so a repeated broadcast sends nothing.
            if (!TextUtils.isEmpty(activity.mPendingComment)) {
                activity.sendComment(activity.mPendingComment);
                activity.mPendingComment = null;
            }
        }
    }
}
