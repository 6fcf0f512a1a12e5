/*
 * Delayed task that hides the sign icon, but only while scrollEnabled is true, which the scroll
 * listener sets when scrolling goes idle.
 */
package com.baidu.news.tts.immerse;

class AutoHideTask implements Runnable {
	final TTSNewsImmerseActivity activity;

	AutoHideTask(TTSNewsImmerseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (this.activity.scrollEnabled)
			this.activity.hideSignIcon();
	}
}
