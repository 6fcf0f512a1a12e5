package com.baidu.news.ui;

import android.view.View;

/**
 * The text and the icon both call toggleExpand with the same holder; the flag it flips is that
 * row's own, kept in the holder.
 */
class ExpandClickListener implements View.OnClickListener {

	final UserCommentAdapter adapter;
	final UserCommentAdapter.ViewHolder holder;

	ExpandClickListener(UserCommentAdapter adapter, UserCommentAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(final View v) {
		adapter.toggleExpand(holder);
	}

}
