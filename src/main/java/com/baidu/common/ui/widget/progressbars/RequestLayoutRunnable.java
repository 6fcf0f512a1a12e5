/*
 * Runnable that calls requestLayout on the progress bar when run, so a layout pass can be queued
 * for later.
 */
package com.baidu.common.ui.widget.progressbars;

class RequestLayoutRunnable implements Runnable {

	final RopeProgressBar progressBar;

	RequestLayoutRunnable(RopeProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public void run() {
		this.progressBar.requestLayout();
	}
}
