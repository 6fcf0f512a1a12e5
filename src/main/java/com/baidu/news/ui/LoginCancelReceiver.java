/*
 * Handles the login-cancel broadcast. It clears skipClick even when no page is current. If a page
 * is current, it reopens its comment input with the saved category and then drops the pending
 * comment and category.
 */
package com.baidu.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginCancelReceiver extends BroadcastReceiver {
    final NewsDetailFragment2 owner;

    LoginCancelReceiver(NewsDetailFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (!"action_login_cancel".equals(action)) {
            return;
        }
        owner.skipClick = false;
        NewsDetailFragment2.PageHolder holder = owner.getCurrentHolder();
        if (holder == null) {
            return;
        }

        // The category is read as the argument before it is set to null on the next lines.
        owner.showCommentInput(holder, owner.statCategory);
        owner.pendingComment = null;
        owner.statCategory = null;
    }
}
