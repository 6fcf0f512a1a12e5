/*
 * Broadcast receiver that NewsListFragment2 registers for the login-cancel action. When that
 * action arrives, it sets the fragment's loginPending flag back to false.
 */
package com.baidu.news.feedlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginCancelReceiver extends BroadcastReceiver {

    final NewsListFragment2 owner;

    LoginCancelReceiver(NewsListFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if ("action_login_cancel".equals(intent.getAction())) {
                owner.loginPending = false;
            }
        }
    }
}
