/*
 * Starts emptying the setting activity's cache, then shows the emptying-success string through
 * showNotification with false as the second argument.
 */
package com.baidu.news.ui;

import com.baidu.news.R;

class ClearCacheRunnable implements Runnable{
	final SettingActivity activity;
	ClearCacheRunnable(SettingActivity s){
		activity=s;
	}
	public void run() {
		activity.startEmptyCache();
		String msgText = activity.getResources().getString(R.string.empting_cache_success_label);
		activity.showNotification(msgText, false);
	}
}
