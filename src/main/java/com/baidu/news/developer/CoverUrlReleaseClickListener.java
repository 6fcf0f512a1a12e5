package com.baidu.news.developer;

import android.view.View;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

/**
 * 封面使用release点击监听器
 * 
 */
class CoverUrlReleaseClickListener implements View.OnClickListener {
	final DebugFeaturesTab mFragment;

	/**
	 * Instantiates a new cover url release click listener.
	 * 
	 * @param fragment
	 *            the fragment
	 */
	CoverUrlReleaseClickListener(DebugFeaturesTab fragment) {
		mFragment = fragment;
	}

	/**
	 * Mode 1 restores the release API base URL for covers. Any other mode value leaves the setting
	 * unchanged.
	 */
	@Override
	public void onClick(View v) {
		DebugConfig2.applyCoverDebugUrl(1);

		AppUtils.showMessage(mFragment.getResources().getString(
				R.string.im_server_set_release));
	}
}
