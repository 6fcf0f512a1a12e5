package com.baidu.news.feedlist;

import com.baidu.news.util.ExpiryUtil;

class RefreshRunnable implements Runnable {

	final NewsListFragment fragment;

	RefreshRunnable(NewsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// A missing presenter, or a refresh time that has not expired, does nothing.
		if (fragment.dataManager != null && ExpiryUtil.isExpired(fragment.dataManager.getLastRefreshTime())) {
			fragment.onSelectedChanged(true);
		}
	}
}
