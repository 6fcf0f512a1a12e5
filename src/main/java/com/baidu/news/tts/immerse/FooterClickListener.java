/*
 * A click on the footer leaves list mode in the immerse activity and logs the click.
 */
package com.baidu.news.tts.immerse;

import android.view.View;

import com.baidu.common.LogUtil;

class FooterClickListener implements View.OnClickListener {
	final TTSNewsImmerseActivity activity;

	FooterClickListener(TTSNewsImmerseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.exitListMode();
		LogUtil.logLong("TTSNewsImmerseActivity", "footer onClick..");
	}
}
