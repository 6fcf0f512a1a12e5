/*
 * Forwards each paragraph change by posting an update task to the list view, so the work runs on
 * the UI thread.
 */
package com.baidu.news.tts.immerse;

import com.baidu.news.tts.TtsController;

class IndexUpdateListener implements TtsController.ParagraphListener {
	final TTSNewsImmerseActivity activity;

	IndexUpdateListener(TTSNewsImmerseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onParagraphChanged(int index) {
		this.activity.listView.post(new IndexUpdateTask(this, index));
	}
}
