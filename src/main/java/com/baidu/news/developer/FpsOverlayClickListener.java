/*
 * A click starts FpsService through the context of the DebugFeaturesTab it was built with; the
 * clicked view plays no part.
 */
package com.baidu.news.developer;

import android.content.Intent;
import android.view.View;

import com.baidu.fps.FpsService;

/**
 * 打开帧率浮层的点击监听器
 */
class FpsOverlayClickListener implements View.OnClickListener {
	final DebugFeaturesTab mFragment;

	FpsOverlayClickListener(DebugFeaturesTab fragment) {
		mFragment = fragment;
	}

	@Override
	public void onClick(View v) {
		mFragment.context.startService(new Intent(mFragment.context, FpsService.class));
	}
}
