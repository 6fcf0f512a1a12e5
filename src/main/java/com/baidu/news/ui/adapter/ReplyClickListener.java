/*
 * Routes a tap on a row's reply view to onAuthorReplyClick when the comment is the author's and
 * the adapter is in author mode at click time, otherwise to onReplyClick; nothing happens without
 * a listener.
 */
package com.baidu.news.ui.adapter;

import android.view.View;

import com.baidu.news.model.NewsComment;

class ReplyClickListener implements View.OnClickListener {
    final NewsComment sm;
    final CommentAdapter mAdapter;

    ReplyClickListener(CommentAdapter adapter, NewsComment comment) {
        this.mAdapter = adapter;
        this.sm = comment;
    }

    @Override
    public void onClick(View v) {
        if (mAdapter.mListener != null) {
            if (sm.is_author && mAdapter.mAuthorMode) {
                mAdapter.mListener.onAuthorReplyClick(sm);
            } else {
                mAdapter.mListener.onReplyClick(sm);
            }
        }
    }
}
