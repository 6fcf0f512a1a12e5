/*
 * On the sync-user-info broadcast, submits the dialog's current text through its listener. Null
 * intents and any other action are ignored, and nothing is sent when there is no listener.
 */
package com.baidu.news.ui.common.input;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SyncUserInfoReceiver extends BroadcastReceiver {

    final CommentInputDialog dialog;

    SyncUserInfoReceiver(CommentInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"action_sync_user_info".equals(intent.getAction())) {
            return;
        }

        if (dialog.listener != null) {
            String value = dialog.contentInput.getText().toString();
            dialog.listener.onSubmit(value);
        }
    }
}
