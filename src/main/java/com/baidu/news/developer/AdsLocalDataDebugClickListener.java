package com.baidu.news.developer;

import android.view.View;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

/**
 * 广告使用本地数据点击监听器
 * 
 */
class AdsLocalDataDebugClickListener implements View.OnClickListener {
	final DebugFeaturesTab mFragment;

	/**
	 * Instantiates a new ads local data debug click listener.
	 * 
	 * @param fragment
	 *            the fragment
	 */
	AdsLocalDataDebugClickListener(DebugFeaturesTab fragment) {
		mFragment = fragment;
	}

	/**
	 * Mode 0 turns local ad data on. The mapping is inverted: 0 means enabled and 1 means
	 * disabled.
	 */
	@Override
	public void onClick(View v) {
		DebugConfig2.applyAdsUseLocalData(0);

		AppUtils.showMessage(mFragment.getResources().getString(
				R.string.im_server_set_debug));
	}
}
