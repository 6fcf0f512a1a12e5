package com.baidu.news.developer;

import android.view.View;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

/**
 * 视频服务器使用debug点击监听器
 * 
 */
class VideoServerDebugClickListener implements View.OnClickListener {
	final DebugFeaturesTab mFragment;

	/**
	 * Instantiates a new video server debug click listener.
	 * 
	 * @param fragment
	 *            the fragment
	 */
	VideoServerDebugClickListener(DebugFeaturesTab fragment) {
		mFragment = fragment;
	}

	/**
	 * Mode 0 points the video server URL at the debug server and persists the choice for later
	 * launches.
	 */
	@Override
	public void onClick(View v) {
		DebugConfig2.applyVideoServerDebugUrl(0);

		AppUtils.showMessage(mFragment.getResources().getString(
				R.string.im_server_set_debug));
	}
}
