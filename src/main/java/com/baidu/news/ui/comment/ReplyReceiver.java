/*
 * Broadcast receiver that sends a pending draft when a broadcast arrives. inputMode 0 posts it as
 * a new comment and any other mode posts it as a reply. The draft is then set to null so it is
 * sent only once, and empty drafts are ignored.
 */
package com.baidu.news.ui.comment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class ReplyReceiver extends BroadcastReceiver {

    final CommentListFragment fragment;

    ReplyReceiver(CommentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!TextUtils.isEmpty(fragment.pendingDraft)) {
            if (fragment.inputMode == 0)
                fragment.onCommentPosted(fragment.pendingDraft);
            else
                fragment.onReplyPosted(fragment.pendingDraft);
            fragment.pendingDraft = null;
        }
    }
}
