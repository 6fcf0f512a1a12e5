/*
 * Completes a dislike that went through the feedback form: for any postState, it broadcasts the
 * news event and reports the popup's latest news, position and this word to its listener.
 */
package com.baidu.news.ui;

import com.baidu.news.model.ForbidWordBeans;
import com.baidu.ufosdk.PostResultListener;

class FeedbackSubmitListener implements PostResultListener {

	final DislikePopup owner;
	final ForbidWordBeans word;

	FeedbackSubmitListener(DislikePopup owner, ForbidWordBeans word) {
		this.owner = owner;
		this.word = word;
	}

	@Override
	public void onPostResult(int postState) {
		owner.postDislikeEvent(owner.news);
		owner.dislikeListener.onDislike(owner.news, owner.position, word);
	}
}
