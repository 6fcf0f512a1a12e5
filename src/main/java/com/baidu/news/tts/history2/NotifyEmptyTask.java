/*
 * Main-thread step that tells the load task's callback no history was found.
 */
package com.baidu.news.tts.history2;

class NotifyEmptyTask implements Runnable {
	final LoadHistoryTask task;

	NotifyEmptyTask(LoadHistoryTask loadTask) {
		task = loadTask;
	}

	@Override
	public void run() {
		task.callback.onEmpty();
	}
}
