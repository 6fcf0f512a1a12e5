/*
 * When the dialog is dismissed, sets the notification checkbox to whether notifications are
 * currently enabled for the app.
 */
package com.baidu.news.ui;

import android.content.DialogInterface;

class SettingDismissListener implements DialogInterface.OnDismissListener {
	final SettingActivity activity;
	SettingDismissListener(SettingActivity s){
		activity = s;

	}
	public void onDismiss(DialogInterface dialog) {
		activity.notificationPermissionCheckBox
				.setChecked(activity.notificationManagerCompat.areNotificationsEnabled());
	}
}
