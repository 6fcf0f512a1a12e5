/*
 * One instance per grid item, built with its index and word at fill time. A click passes both to
 * the builder's listener as it stands at click time, or does nothing if there is none.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.model.ForbidWordBeans;

class WordItemClickListener implements View.OnClickListener {

	final DislikeWordGridBuilder owner;
	final int index;
	final ForbidWordBeans word;

	WordItemClickListener(DislikeWordGridBuilder owner, int index, ForbidWordBeans word) {
		this.owner = owner;
		this.index = index;
		this.word = word;
	}

	@Override
	public void onClick(View v) {
		if (owner.listener != null) {
			owner.listener.onWordClick(index, word);
		}
	}
}
