/*
 * On an "action_sync_user_info" broadcast, refreshes the setting activity's logout visibility;
 * null intents and other actions are ignored.
 */
package com.baidu.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UserInfoReceiver extends BroadcastReceiver{

	final SettingActivity activity;
	UserInfoReceiver(SettingActivity a){
		activity = a;
	}

	public void onReceive(Context context, Intent intent) {
		if(intent != null) {
			if("action_sync_user_info".equals(intent.getAction())) {
				activity.refreshLogoutVisibility();
			}
		}
	}

}
