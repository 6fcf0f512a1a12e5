/*
 * Background job that reads the history list and posts the outcome to the main thread; a null or
 * empty list is reported through onEmpty.
 */
package com.baidu.news.tts.history2;

import com.baidu.news.model.News;

import java.util.List;

class LoadHistoryTask implements Runnable {
	final HistoryStoreImpl store;
	final HistoryCallback callback;

	LoadHistoryTask(HistoryStoreImpl store, HistoryCallback callback) {
		this.store = store;
		this.callback = callback;
	}

	@Override
	public void run() {
		List<News> list = store.database.getHistoryList();
		if (list != null && !list.isEmpty()) {
			store.mainHandler.post(new NotifyLoadedTask(this, list));
		} else {
			store.mainHandler.post(new NotifyEmptyTask(this));
		}
	}
}
