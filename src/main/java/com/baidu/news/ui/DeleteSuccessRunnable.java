/*
 * Runs on the UI thread after a deletion succeeds: selects page 1 when the list is now empty, then
 * refreshes the adapter.
 */
package com.baidu.news.ui;

class DeleteSuccessRunnable implements Runnable {


	final DeleteCallback callback;
	final UserCenterCommentActivity activity;

	DeleteSuccessRunnable(DeleteCallback callback, UserCenterCommentActivity activity) {
		this.callback = callback;
		this.activity = activity;
	}

	@Override
	public void run() {
		if (callback.adapter.comments.isEmpty()) {
			activity.selectPage(1);
		}
		callback.adapter.notifyDataSetChanged();
	}


}
