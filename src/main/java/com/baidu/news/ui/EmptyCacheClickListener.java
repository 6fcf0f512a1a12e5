/*
 * On each click, starts emptying the activity's cache and at once shows the emptying-success
 * string through showNotification with false; these are the same steps ClearCacheRunnable runs.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.R;

class EmptyCacheClickListener implements View.OnClickListener{
	final SettingActivity activity;
	EmptyCacheClickListener(SettingActivity s){
		activity = s;
	}
    public void onClick(View v) {
        activity.startEmptyCache();
        String msgText = activity.getResources().getString(R.string.empting_cache_success_label);
        activity.showNotification(msgText, false);
    }
	
}
