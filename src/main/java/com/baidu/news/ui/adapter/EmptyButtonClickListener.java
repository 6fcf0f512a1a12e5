package com.baidu.news.ui.adapter;

import android.view.View;

/**
 * The button of the error view (comments failed to load): it loads the comments again.
 */
class EmptyButtonClickListener implements View.OnClickListener {
    final CommentAdapter mAdapter;

    EmptyButtonClickListener(CommentAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (mAdapter.mListener != null) {
            mAdapter.mListener.onCommentRefresh();
        }
    }
}
