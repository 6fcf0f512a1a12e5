package com.baidu.news.ui;

import android.view.View;

/**
 * Same action as ExpandClickListener, attached to the icon. The flag it flips is the row's own,
 * kept in the holder.
 */
class ExpandIconClickListener implements View.OnClickListener {

	final UserCommentAdapter adapter;
	final UserCommentAdapter.ViewHolder holder;

	ExpandIconClickListener(UserCommentAdapter adapter, UserCommentAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(final View v) {
		adapter.toggleExpand(holder);
	}

}
