package com.baidu.news.developer;

import android.content.Intent;
import android.view.View;

import com.baidu.news.developer.video.SampleVideoRecycleViewActivity;

/**
 * 打开列表视频示例页的点击监听器
 * 
 */
class VideoRecycleViewDemoClickListener implements View.OnClickListener {
	final DebugFeaturesTab mFragment;

	/**
	 * Instantiates a new video recycle view demo click listener.
	 * 
	 * @param fragment
	 *            the fragment
	 */
	VideoRecycleViewDemoClickListener(DebugFeaturesTab fragment) {
		mFragment = fragment;
	}

	/**
	 * Starts the sample activity from the tab's context, which must be non-null when the button is
	 * clicked. No extras are passed.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mFragment.context,
				SampleVideoRecycleViewActivity.class);
		mFragment.context.startActivity(intent);
	}
}
