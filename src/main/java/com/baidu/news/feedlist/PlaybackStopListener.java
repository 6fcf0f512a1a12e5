/*
 * Starts muted-video auto-play when the list stops scrolling, but only while text-to-speech is not
 * active; initView installs it on the fragment.
 */
package com.baidu.news.feedlist;

import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.ui.RefreshableRecycleTabFragment;
import com.baidu.news.ui.mutevideo.MuteVideoManager;

class PlaybackStopListener implements RefreshableRecycleTabFragment.ScrollIdleListener {

	final NewsListFragment fragment;

	PlaybackStopListener(NewsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollIdle() {
		if (!TTSAudioHelper.getInstance().isActive()) {
			MuteVideoManager.getInstance().autoPlay();
		}
	}
}
