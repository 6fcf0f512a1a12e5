package com.baidu.news.ui.comment;

import android.view.View;

/**
 * Opens the input for a reply to the comment shown.
 */
class SendClickListener implements View.OnClickListener {
    final CommentDetailFragment fragment;

    SendClickListener(CommentDetailFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    public void onClick(View v) {
        fragment.inputMode = 1;
        fragment.replyComment = fragment.currentComment;
        fragment.showCommentInput(fragment.currentComment.user_name);
    }
}
