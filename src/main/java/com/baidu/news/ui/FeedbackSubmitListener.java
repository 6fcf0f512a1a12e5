package com.baidu.news.ui;

import com.baidu.news.model.ForbidWordBeans;
import com.baidu.ufosdk.c_2;

class FeedbackSubmitListener implements c_2 {

	final DislikePopup owner;
	final ForbidWordBeans word;

	FeedbackSubmitListener(DislikePopup owner, ForbidWordBeans word) {
		this.owner = owner;
		this.word = word;
	}

	@Override
	public void a(int postState) {
		owner.postDislikeEvent(owner.news);
		owner.dislikeListener.onDislike(owner.news, owner.position, word);
	}
}
