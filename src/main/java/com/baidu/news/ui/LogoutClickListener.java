/*
 * Logs the account out with the application context, then has the setting activity refresh its
 * logout control's visibility to match.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.account.AccountHelper;

class LogoutClickListener implements View.OnClickListener {
	final SettingActivity activity;
	LogoutClickListener(SettingActivity s){
		activity = s;
	}
	public void onClick(View v) {
		AccountHelper.getInstance().logout(activity.getApplicationContext());
		activity.refreshLogoutVisibility();
	}
}
