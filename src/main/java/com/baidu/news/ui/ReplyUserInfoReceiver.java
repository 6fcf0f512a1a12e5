/*
 * On the "action_sync_user_info" broadcast, forwards ReplyFragment's current input text to the
 * listener's onPublish.
 */
package com.baidu.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ReplyUserInfoReceiver extends BroadcastReceiver {
    final ReplyFragment fragment;

    ReplyUserInfoReceiver(ReplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if ("action_sync_user_info".equals(intent.getAction())) {
                ReplyFragment.ReplyListener l = fragment.listener;
                // This path skips the empty-text and 400-character checks in onClick, so the
                // listener receives the text exactly as it stands.
                if (l!=null) {
                    String content = fragment.contentEdit.getText().toString();
                    l.onPublish(content);
                }
            }
        }
    }
}
