package com.baidu.news.ui.adapter;

import com.baidu.common.ui.empty.CommentEmptyView;

/**
 * The button of the "no comments yet" view: it invites the first comment.
 */
class EmptyCommentClickListener implements CommentEmptyView.CommentClickListener {
    final CommentAdapter mAdapter;

    EmptyCommentClickListener(CommentAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public void onButtonClick(String url) {
        if (mAdapter.mListener != null) {
            mAdapter.mListener.onEmptyAction();
        }
    }
}
