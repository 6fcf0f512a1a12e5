package com.baidu.news.ui;

import com.baidu.news.player.ActionListener;

/**
 * ActionListener whose onClearComplete does nothing. It is installed by message 4 of
 * UpdateMessageHandler.
 */
class EmptyTaskCallback implements ActionListener {
	final UpdateMessageHandler handler;

	EmptyTaskCallback(UpdateMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClearComplete() {
	}
}
