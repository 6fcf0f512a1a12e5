package com.baidu.news.developer;

import android.view.View;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

/**
 * 广告不使用本地数据点击监听器
 * 
 */
class AdsLocalDataReleaseClickListener implements View.OnClickListener {
	final DebugFeaturesTab mFragment;

	/**
	 * Instantiates a new ads local data release click listener.
	 * 
	 * @param fragment
	 *            the fragment
	 */
	AdsLocalDataReleaseClickListener(DebugFeaturesTab fragment) {
		mFragment = fragment;
	}

	/**
	 * Mode 1 turns local ad data off and persists false, so later launches also start with it off.
	 */
	@Override
	public void onClick(View v) {
		DebugConfig2.applyAdsUseLocalData(1);

		AppUtils.showMessage(mFragment.getResources().getString(
				R.string.im_server_set_release));
	}
}
