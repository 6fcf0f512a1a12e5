package com.baidu.news.ui.comment;

import android.view.ViewTreeObserver;

/**
 * The header's height is known only at its first draw: then the placeholder goes in (state 2,
 * loading) and the first page of replies is requested. It runs once.
 */
class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final CommentDetailFragment fragment;

    PreDrawListener(CommentDetailFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    public boolean onPreDraw() {
        fragment.headerView.getViewTreeObserver().removeOnPreDrawListener(this);
        CommentDetailFragment.access$3900(fragment, 2);
        CommentDetailFragment.access$6700(fragment, fragment.replyOffset, 10);
        return true;
    }
}
