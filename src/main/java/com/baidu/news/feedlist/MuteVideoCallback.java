/*
 * Links muted-video playback to the feed: when the video manager starts auto-play, the fragment
 * runs checkSmartNews.
 */
package com.baidu.news.feedlist;

import com.baidu.news.ui.mutevideo.MuteVideoManager;

class MuteVideoCallback implements MuteVideoManager.PlayCallback {

	final NewsListFragment fragment;

	MuteVideoCallback(NewsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAutoPlayStarted() {
		fragment.checkSmartNews();
	}
}
