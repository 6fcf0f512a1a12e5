/*
 * On long press, opens a CommentActionMenu anchored to the bound row's content view, tells it
 * whether the comment is the author's, and consumes the event so no tap follows.
 */
package com.baidu.news.ui.adapter;

import android.view.View;

import com.baidu.news.model.NewsComment;
import com.baidu.news.ui.widget.CommentActionMenu;

class ItemLongClickListener implements View.OnLongClickListener {

    final CommentAdapter.CommentViewHolder mHolder;
    final NewsComment sm;
    final CommentAdapter mAdapter;

    ItemLongClickListener(CommentAdapter adapter, NewsComment comment, CommentAdapter.CommentViewHolder holder) {
        this.mAdapter = adapter;
        this.sm = comment;
        this.mHolder = holder;
    }


    @Override
    public boolean onLongClick(View v) {
        CommentActionMenu menu = new CommentActionMenu(mAdapter.mContext);
        menu.setMenuListener(new CommentMenuListener(this));
        menu.show(mHolder.mContentView, sm.is_author);
        return true;
    }
}
