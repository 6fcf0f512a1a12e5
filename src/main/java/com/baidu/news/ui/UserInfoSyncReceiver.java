/*
 * Handles the user-info sync broadcast. If a click was skipped, it resets that on the current
 * page. It then resumes one deferred comment action: a reply when pendingComment and a category
 * are set, otherwise a post when only a category and tag are set.
 */
package com.baidu.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class UserInfoSyncReceiver extends BroadcastReceiver {
    final NewsDetailFragment2 owner;

    UserInfoSyncReceiver(NewsDetailFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (!"action_sync_user_info".equals(action)) {
            return;
        }
        // skipClick is cleared even when no page is current, so it does not carry over to a later
        // broadcast.
        if (owner.skipClick) {
            owner.skipClick = false;
            NewsDetailFragment2.PageHolder holder = owner.getCurrentHolder();
            if (holder != null) {
                owner.resetSkipFlag(holder, holder.news, true);
            }
        }

        NewsDetailFragment2.PageHolder holder = owner.getCurrentHolder();
        if (holder == null) {
            return;
        }
        if (owner.pendingComment != null && !TextUtils.isEmpty(owner.statCategory)) {
            owner.publishReply(holder, owner.statCategory);
            owner.pendingComment = null;
            owner.statCategory = null;
        }
        // The reply branch above sets statCategory to null, so at most one of the two actions runs
        // per broadcast. statTag is kept after a post.
        if (owner.pendingComment == null
            && !TextUtils.isEmpty(owner.statCategory)
            && !TextUtils.isEmpty(owner.statTag)) {
            owner.postComment(holder, owner.statCategory, owner.statTag);
            owner.statCategory = null;
        }
    }
}
