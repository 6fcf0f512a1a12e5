/*
 * Tapping the input bar opens the comment input with no target name and inputMode 0, which marks a
 * top-level comment instead of a reply.
 */
package com.baidu.news.ui.comment;

import android.view.View;

class ReplyClickListener2 implements View.OnClickListener {
    final CommentListFragment2 fragment;

    ReplyClickListener2(CommentListFragment2 fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    public void onClick(View v) {
        fragment.inputMode = 0;
        fragment.showCommentInput("");
    }
}
