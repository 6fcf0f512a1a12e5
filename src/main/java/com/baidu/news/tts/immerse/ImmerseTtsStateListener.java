/*
 * Closes the immerse activity when the play-list popup reports that its list has become empty.
 */
package com.baidu.news.tts.immerse;

import com.baidu.news.tts.playlist.TtsPlayListPopup;

class ImmerseTtsStateListener implements
		TtsPlayListPopup.ListEmptyListener {
	final TTSNewsImmerseActivity activity;

	ImmerseTtsStateListener(TTSNewsImmerseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onEmpty() {
		activity.closeActivity();
	}
}
