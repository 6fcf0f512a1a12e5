/*
 * Shows the delete-failure message; DeleteCallback posts it to the UI thread when deletion fails.
 */
package com.baidu.news.ui;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

class DeleteFailRunnable implements Runnable {


	final DeleteCallback callback;

	DeleteFailRunnable(DeleteCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		AppUtils.showMessage(R.string.my_live_delete_fail);
	}
}
