/*
 * Moves the immerse view to the paragraph being read. The index becomes an adapter row, which is
 * stored as both the play position and the current position, and the play button is then synced.
 */
package com.baidu.news.tts.immerse;

import com.baidu.common.LogUtil;

class IndexUpdateTask implements Runnable {
	final IndexUpdateListener listener;
	final int index;

	IndexUpdateTask(IndexUpdateListener listener, int index) {
		this.listener = listener;
		this.index = index;
	}

	@Override
	public void run() {
		LogUtil.logLong("TMS===", "\n*******************");
		LogUtil.logLong("TMS==", "onUpdateIndex, index=" + this.index);
		// The +1 and the adapter offset turn a paragraph index into a row; for example, paragraph
		// 0 becomes addOffset(1).
		int targetIndex = this.listener.activity.adapter
				.addOffset(this.index + 1);
		// Only view mode 1 refreshes the visible rows and recentres the list.
		if (this.listener.activity.viewMode == 1) {
			this.listener.activity.adapter.setPlayPosition(targetIndex);

			int first = this.listener.activity.layoutManager.findFirstVisibleItemPosition();
			int last = this.listener.activity.layoutManager.findLastVisibleItemPosition();
			for (int i = first; i <= last; i++) {
				this.listener.activity.updateItemView(i);
			}

			this.listener.activity.currentPosition = targetIndex;

			this.listener.activity.scrollToCenter();
		} else {
			this.listener.activity.adapter.setPlayPosition(targetIndex);
			this.listener.activity.currentPosition = targetIndex;
		}

		this.listener.activity.syncPlayButton();

		LogUtil.logLong("TMS===", "*******************\n");
	}
}
