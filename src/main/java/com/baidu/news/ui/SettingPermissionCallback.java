/*
 * Continues a version update once the permission is granted; on denial, shows the permission
 * dialog with the download-apk permission message.
 */
package com.baidu.news.ui;

import com.baidu.news.R;
import com.baidu.news.permission.PermissionHelper;

class SettingPermissionCallback implements PermissionHelper.PermissionCallback {
	final SettingActivity activity;
	SettingPermissionCallback(SettingActivity s){
		activity = s;
	}
	public void onGranted() {
		activity.startVersionUpdate();
	}

	public void onDenied() {
		PermissionHelper.showPermissionDialog(activity, R.string.permission_message_download_apk);
	}
}
