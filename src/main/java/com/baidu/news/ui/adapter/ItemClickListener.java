/*
 * Forwards a tap on a comment's content to onItemClick with the position captured at bind, and
 * does nothing while no listener is set.
 */
package com.baidu.news.ui.adapter;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final int mPosition;
    final CommentAdapter mAdapter;

    ItemClickListener(CommentAdapter adapter, int pos) {
        mAdapter = adapter;
        mPosition = pos;
    }

    @Override
    public void onClick(View v) {
        if(mAdapter.mListener!=null) {
            mAdapter.mListener.onItemClick(mPosition);
        }
    }
}
