package com.baidu.news.ui.comment;

import android.view.View;

/**
 * A tap on the header's hand likes the comment shown.
 */
class LikeClickListener implements View.OnClickListener {
    final CommentDetailFragment fragment;

    LikeClickListener(CommentDetailFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    public void onClick(View v) {
        fragment.likeComment();
    }
}
