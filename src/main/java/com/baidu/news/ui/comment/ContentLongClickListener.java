/*
 * A long press hands the current comment's reply id and text to the fragment's copyComment, then
 * reports the press as handled.
 */
package com.baidu.news.ui.comment;

import android.view.View;

/**
 * A long press on the comment's text copies it.
 */
class ContentLongClickListener implements View.OnLongClickListener {
    final CommentDetailFragment fragment;

    ContentLongClickListener(CommentDetailFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    public boolean onLongClick(View v) {
        fragment.copyComment(fragment.currentComment.reply_id, fragment.currentComment.text);
        // Returning true consumes the long press, so no ordinary click fires after it.
        return true;
    }
}
