/*
 * Passes the setting activity to AppUtils.openAppSettings each time the attached view is clicked.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.util.AppUtils;

class CacheDirClickListener implements View.OnClickListener {
	final SettingActivity activity;

	CacheDirClickListener(SettingActivity a) {
		activity = a;
	}

	public void onClick(View v) {
		AppUtils.openAppSettings(activity);
	}
}
