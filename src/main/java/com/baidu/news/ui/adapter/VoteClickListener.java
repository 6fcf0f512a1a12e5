package com.baidu.news.ui.adapter;

import android.view.View;

import com.baidu.news.model.NewsComment;

/**
 * The like (appraise) button of a comment: a comment can be liked once, so a voted one ignores
 * the click. The icon shows the press at once; the listener sends the vote.
 */
class VoteClickListener implements View.OnClickListener {
    final NewsComment sm;
    final CommentAdapter mAdapter;
    final CommentAdapter.CommentViewHolder mHolder;

    VoteClickListener(CommentAdapter adapter, NewsComment comment, CommentAdapter.CommentViewHolder holder) {
        this.mAdapter = adapter;
        this.sm = comment;
        this.mHolder = holder;
    }

    @Override
    public void onClick(View v) {
        if (sm.voted || mAdapter.mListener == null) {
            return;
        }
        mHolder.mAppraiseIcon.setSelected(true);
        mAdapter.mListener.onVoteClick(sm);
    }
}
