package com.baidu.news.developer;

import android.content.Intent;
import android.view.View;

import com.baidu.news.developer.video.SampleVideoFullScreenActivity;

/**
 * 打开全屏视频示例页的点击监听器
 * 
 */
class VideoFullScreenDemoClickListener implements View.OnClickListener {
	final DebugFeaturesTab mFragment;

	/**
	 * Instantiates a new video full screen demo click listener.
	 * 
	 * @param fragment
	 *            the fragment
	 */
	VideoFullScreenDemoClickListener(DebugFeaturesTab fragment) {
		mFragment = fragment;
	}

	/**
	 * Launches the full-screen sample screen. The tab's context must already be set, otherwise
	 * this click fails.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mFragment.context,
				SampleVideoFullScreenActivity.class);
		mFragment.context.startActivity(intent);
	}
}
