package com.baidu.news.developer;

import android.view.View;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

/**
 * 视频服务器使用release点击监听器
 * 
 */
class VideoServerReleaseClickListener implements View.OnClickListener {
	final DebugFeaturesTab mFragment;

	/**
	 * Instantiates a new video server release click listener.
	 * 
	 * @param fragment
	 *            the fragment
	 */
	VideoServerReleaseClickListener(DebugFeaturesTab fragment) {
		mFragment = fragment;
	}

	/**
	 * Mode 1 restores the release API base URL for video requests and clears the persisted debug
	 * flag.
	 */
	@Override
	public void onClick(View v) {
		DebugConfig2.applyVideoServerDebugUrl(1);

		AppUtils.showMessage(mFragment.getResources().getString(
				R.string.im_server_set_release));
	}
}
