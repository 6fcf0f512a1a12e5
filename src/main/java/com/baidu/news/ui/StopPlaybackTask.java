/*
 * If text-to-speech audio is playing the activity's current news, stops any active voice wakeup
 * and then pauses playback; otherwise it does nothing.
 */
package com.baidu.news.ui;

import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.av.wakeup.VoiceWakeupController;

class StopPlaybackTask implements Runnable {
	final BrowserActivity activity;

	StopPlaybackTask(BrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (TTSAudioHelper.getInstance().isPlaying() && TTSAudioHelper.getInstance().isCurrentNews(activity.news)) {

			// stop voice wakeup
			VoiceWakeupController.getInstance().stopWakeupIfActive();
			// stop current play
			TTSAudioHelper.getInstance().pauseAudio(false);
		}
	}
}
