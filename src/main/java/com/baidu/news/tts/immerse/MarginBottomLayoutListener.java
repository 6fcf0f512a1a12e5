/*
 * On the first layout pass after titleInitialized is set, measures the distance from the title's
 * top to the screen bottom and starts loading the background picture.
 */
package com.baidu.news.tts.immerse;

import android.view.ViewTreeObserver;

import com.baidu.common.LogUtil;

class MarginBottomLayoutListener implements
		ViewTreeObserver.OnGlobalLayoutListener {
	final TTSNewsImmerseActivity activity;

	MarginBottomLayoutListener(TTSNewsImmerseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		if (this.activity.titleInitialized) {
			// Clearing the flag makes this run once. For example, a screen height of 1920 and a
			// title top of 1500 give pendingCounter 420 and textScale 464.
			this.activity.titleInitialized = false;

			int[] location = new int[2];
			this.activity.titleText.getLocationOnScreen(location);

			this.activity.pendingCounter = this.activity.screenHeight
					- location[1];

			this.activity.textScale = this.activity.pendingCounter + 44;

			LogUtil.logLong("TMS==",
					"onGlobalLayout mMaginBottomHeight="
							+ this.activity.pendingCounter);

			this.activity.presenter
					.loadBgPic(this.activity.news.newsId);
		}
	}
}
