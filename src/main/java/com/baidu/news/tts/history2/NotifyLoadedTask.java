/*
 * Main-thread step that hands the non-empty loaded list to the load task's callback.
 */
package com.baidu.news.tts.history2;

import java.util.List;

class NotifyLoadedTask implements Runnable {
	final LoadHistoryTask task;
	final List items;

	NotifyLoadedTask(LoadHistoryTask loadTask, List items) {
		task = loadTask;
		this.items = items;
	}

	@Override
	public void run() {
		task.callback.onLoaded(items);
	}
}
