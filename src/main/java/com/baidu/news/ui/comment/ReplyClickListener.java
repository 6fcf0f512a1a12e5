package com.baidu.news.ui.comment;

import android.view.View;

/**
 * The header's text button: "删除" on the user's own comment asks to delete it (from 1: the page
 * closes after), "回复" on others opens the reply input.
 */
class ReplyClickListener implements View.OnClickListener {
    final CommentDetailFragment fragment;

    ReplyClickListener(CommentDetailFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    public void onClick(View v) {
        if (fragment.currentComment.is_author) {
            fragment.confirmDeleteComment(fragment.currentComment, 1);
        } else {
            new SendClickListener(fragment).onClick(v);
        }
    }
}
