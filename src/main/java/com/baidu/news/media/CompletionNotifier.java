/*
 * Runnable posted on the player's handler that tells its completion listener the track finished.
 */
package com.baidu.news.media;

class CompletionNotifier implements Runnable{

	final AudioPlayer player;

	CompletionNotifier(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		player.completionListener.onTrackFinished();
	}
}
