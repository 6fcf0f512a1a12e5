package com.baidu.news.media;

/**
 * Runs 100 ms after completion and reads completionListener only then, so it must still be
 * non-null at that moment.
 */
class CompletionNotifier implements Runnable{

	final RadioPlayer player;

	CompletionNotifier(RadioPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		player.completionListener.onTrackFinished();
	}
}
