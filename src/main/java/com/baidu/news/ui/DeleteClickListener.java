/*
 * Click handler for a row's delete text: it keeps the row's comment and list type and opens the
 * adapter's delete confirmation dialog for them.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.model.NewsComment2;

class DeleteClickListener implements View.OnClickListener {

	final UserCommentAdapter adapter;
	final NewsComment2 publish;
	final int listType;

	DeleteClickListener(UserCommentAdapter adapter, final NewsComment2 publish, int listType) {
		this.adapter = adapter;
		this.publish = publish;
		this.listType = listType;
	}

	@Override
	public void onClick(final View v) {
		adapter.showDeleteDialog(publish, listType);
	}

}
