package com.baidu.news.ui.comment;

import android.view.View;

/**
 * The header's three dots open the options of the comment shown; from 1 marks it as the page's
 * own comment, so deleting it closes the page.
 */
class MoreClickListener implements View.OnClickListener {
    final CommentDetailFragment fragment;

    MoreClickListener(CommentDetailFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    public void onClick(View v) {
        fragment.showCommentOptions(fragment.currentComment, 1);
    }
}
