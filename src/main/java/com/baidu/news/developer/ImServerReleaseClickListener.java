package com.baidu.news.developer;

import android.view.View;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

/**
 * IM服务器使用release点击监听器
 */
class ImServerReleaseClickListener implements View.OnClickListener {
	final DebugFeaturesTab mFragment;
	
	/**
	 * Instantiates a new IM server release click listener.
	 *
	 * @param fragment the fragment
	 */
	ImServerReleaseClickListener(DebugFeaturesTab fragment) {
		mFragment = fragment;
	}

	/**
	 * Mode 1 returns IM requests to the release API base URL and persists that choice.
	 */
	@Override
	public void onClick(View v) {
		DebugConfig2.applyImServerMode(1);

		AppUtils.showMessage(mFragment.getResources().getString(R.string.im_server_set_release));
	}
}
