/*
 * Handles background-image load results for the immerse activity. A message with what 1 shows a
 * network error and hides the image container. A message with what 2 rebuilds one image layout per
 * URL. Other values are ignored.
 */
package com.baidu.news.tts.immerse;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.news.R;
import com.baidu.news.tts.immerse.background.NewsBgPicData;
import com.baidu.news.ui.widget.ImmerseImageLayout;
import com.baidu.news.util.AppUtils;

class ImmerseHandler extends Handler {
	final TTSNewsImmerseActivity activity;

	ImmerseHandler(TTSNewsImmerseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			AppUtils.showMessage(Integer.valueOf(R.string.network_exception));
			activity.imageContainer.setVisibility(View.GONE);
			break;
		case 2:
			NewsBgPicData data = (NewsBgPicData) msg.obj;
			// If the payload is null or its URL list is null, the container is hidden instead.
			if (data != null && data.getImageUrls() != null) {
				activity.paragraphs = data.getImageUrls();
				activity.imageContainer.removeAllViews();
				activity.itemViews.clear();
				// Views are cleared first so the indices restart at 0. Only the first child gets
				// the activity as its extra listener. Each child is inserted at position 0, so the
				// last URL ends up first in the container.
				for (int i = 0; i < activity.paragraphs.size(); i++) {
					ImmerseImageLayout child = new ImmerseImageLayout(activity);
					child.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
					child.bind(activity.itemViews.size(),
							activity.paragraphs.get(i),
							activity, (i == 0) ? activity : null,
							activity.pendingCounter);
					child.setViewState(4);
					activity.itemViews.add(child);
					activity.imageContainer.addView(child, 0);
				}
			} else {
				activity.imageContainer.setVisibility(View.GONE);
			}
		}
	}
}
