package com.baidu.news.ui;

class ViewRefreshRunnable implements Runnable {

	final PictureDetailFragment fragment;

	ViewRefreshRunnable(PictureDetailFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		// Restarts the scrolling title; scrollTextView must be set before this runs.
		fragment.scrollTextView.startScroll();
	}
}
