package com.baidu.news.ui;

class ViewRefreshRunnable implements Runnable {

	final PictureDetailFragment fragment;

	ViewRefreshRunnable(PictureDetailFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		// Re-measures the caption height; scrollTextView must be set before this runs.
		fragment.scrollTextView.updateHeight();
	}
}
