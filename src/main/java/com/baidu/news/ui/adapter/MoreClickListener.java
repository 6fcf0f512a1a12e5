/*
 * Passes a tap on a row's more button to onMoreClick with the comment bound at that time, if a
 * listener is set.
 */
package com.baidu.news.ui.adapter;

import android.view.View;

import com.baidu.news.model.NewsComment;

class MoreClickListener implements View.OnClickListener {
    final NewsComment sm;
    final CommentAdapter mAdapter;

    MoreClickListener(CommentAdapter adapter, NewsComment comment) {
        this.mAdapter = adapter;
        this.sm = comment;
    }

    @Override
    public void onClick(View v) {
        if(mAdapter.mListener!=null) {
            mAdapter.mListener.onMoreClick(sm);
        }
    }
}
