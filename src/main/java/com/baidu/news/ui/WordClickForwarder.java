/*
 * Bridges the word grid to the popup: a clicked word goes to onWordChosen, and its grid position
 * is dropped.
 */
package com.baidu.news.ui;

import com.baidu.news.model.ForbidWordBeans;

class WordClickForwarder implements DislikeWordGridBuilder.WordClickListener {

	final DislikePopup owner;

	WordClickForwarder(DislikePopup owner) {
		this.owner = owner;
	}

	@Override
	public void onWordClick(int position, ForbidWordBeans word) {
		owner.onWordChosen(word);
	}
}
