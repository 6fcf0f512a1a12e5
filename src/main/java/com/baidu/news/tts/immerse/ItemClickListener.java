/*
 * Tapping any item, whatever its position, leaves list mode and logs the tap.
 */
package com.baidu.news.tts.immerse;

import android.view.View;

import com.baidu.common.LogUtil;

class ItemClickListener implements ImmerseListAdapter.OnItemClickListener {
	final TTSNewsImmerseActivity activity;

	ItemClickListener(TTSNewsImmerseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(View view, int position) {
		activity.exitListMode();
		LogUtil.logLong("TTSNewsImmerseActivity", "onClicke..");
	}
}
