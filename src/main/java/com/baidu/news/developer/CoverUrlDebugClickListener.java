package com.baidu.news.developer;

import android.view.View;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

/**
 * 封面使用debug点击监听器
 * 
 */
class CoverUrlDebugClickListener implements View.OnClickListener {
	final DebugFeaturesTab mFragment;

	/**
	 * Instantiates a new cover url debug click listener.
	 * 
	 * @param fragment
	 *            the fragment
	 */
	CoverUrlDebugClickListener(DebugFeaturesTab fragment) {
		mFragment = fragment;
	}

	/**
	 * Mode 0 sends cover requests to the debug server. The flag is saved before the in-memory URL
	 * changes.
	 */
	@Override
	public void onClick(View v) {
		DebugConfig2.applyCoverDebugUrl(0);

		AppUtils.showMessage(mFragment.getResources().getString(
				R.string.im_server_set_debug));
	}
}
