/*
 * A click on the header leaves list mode in the immerse activity and logs the click.
 */
package com.baidu.news.tts.immerse;

import android.view.View;

import com.baidu.common.LogUtil;

class HeaderClickListener implements View.OnClickListener {
	final TTSNewsImmerseActivity activity;

	HeaderClickListener(TTSNewsImmerseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitListMode();
		LogUtil.logLong("TTSNewsImmerseActivity", "header onClick..");
	}
}
