package com.baidu.news.developer;

import android.content.Intent;
import android.view.View;

import com.baidu.news.developer.video.SampleVideoMuteActivity;

/**
 * 打开静音视频示例页的点击监听器
 * 
 */
class VideoMuteDemoClickListener implements View.OnClickListener {
	final DebugFeaturesTab mFragment;

	/**
	 * Instantiates a new video mute demo click listener.
	 * 
	 * @param fragment
	 *            the fragment
	 */
	VideoMuteDemoClickListener(DebugFeaturesTab fragment) {
		mFragment = fragment;
	}

	/**
	 * Opens the mute sample with an explicit intent from the tab's context. Nothing is returned to
	 * this tab.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mFragment.context,
				SampleVideoMuteActivity.class);
		mFragment.context.startActivity(intent);
	}
}
