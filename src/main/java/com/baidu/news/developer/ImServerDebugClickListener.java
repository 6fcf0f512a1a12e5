package com.baidu.news.developer;

import android.view.View;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

/**
 * IM服务器使用debug点击监听器
 */
class ImServerDebugClickListener implements View.OnClickListener {
	final DebugFeaturesTab mFragment;
	
	/**
	 * Instantiates a new IM server debug click listener.
	 *
	 * @param fragment the fragment
	 */
	ImServerDebugClickListener(DebugFeaturesTab fragment) {
		mFragment = fragment;
	}

	/**
	 * Mode 0 selects the debug IM server. The choice is persisted and takes effect in memory
	 * immediately.
	 */
	@Override
	public void onClick(View v) {
		DebugConfig2.applyImServerMode(0);

		AppUtils.showMessage(mFragment.getResources().getString(R.string.im_server_set_debug));
	}
}
