package com.baidu.news.ui.adapter;

import android.text.TextUtils;
import android.view.View;

import com.baidu.news.model.NewsComment;

/**
 * The like (appraise) button of a comment: a comment can be liked once, so a voted one ignores
 * the click. The icon and the count show the press at once; the listener sends the vote.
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
        sm.voted = true;
        sm.support_count = String.valueOf((!TextUtils.isEmpty(sm.support_count) && TextUtils.isDigitsOnly(sm.support_count)
                ? Integer.parseInt(sm.support_count) : 0) + 1);
        mHolder.mAppraiseCountView.setText(sm.support_count);
        mAdapter.mListener.onVoteClick(sm);
    }
}
