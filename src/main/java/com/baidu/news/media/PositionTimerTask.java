/*
 * On each timer tick, sends message 201407151 with the current position as arg1 and the duration
 * as arg2. It skips the tick when the handler or media player is null and logs exceptions from the
 * player calls.
 */
package com.baidu.news.media;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.TimerTask;

class PositionTimerTask extends TimerTask {

	final RadioPlayer player;

	PositionTimerTask(RadioPlayer player) {
		this.player = player;
	}

	@Override
	public void run() {
		if (player.handler != null && player.mediaPlayer != null) {
			try {
				player.handler.sendMessage(player.handler.obtainMessage(
						201407151,
						player.mediaPlayer.getCurrentPosition(),
						player.mediaPlayer.getDuration()));
			} catch (Exception ex) {
				ThrowableExtension.printStackTrace(ex);
			}
		}
	}
}
