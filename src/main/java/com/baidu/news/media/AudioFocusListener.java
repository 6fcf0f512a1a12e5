/*
 * Reacts to audio focus changes for a player. On permanent or transient focus loss, if the player
 * is playing and has a handler, it sends message 201407159 to that handler; gaining focus and
 * duck-able loss do nothing.
 */
package com.baidu.news.media;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

	final AudioPlayer player;

	AudioFocusListener(AudioPlayer player) {
		this.player = player;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				if (player.isPlaying() && player.handler != null) {
					player.handler.sendMessage(player.handler
							.obtainMessage(201407159));
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				if (player.isPlaying() && player.handler != null) {
					player.handler.sendMessage(player.handler
							.obtainMessage(201407159));
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				break;
		}
	}
}
