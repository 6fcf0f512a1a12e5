/*
 * Holds a reference to the controller and defines no SettingsListener methods of its own.
 */
package com.baidu.news.ui;

import com.baidu.news.player.SettingsListener;

class SettingPushCallback implements SettingsListener {
	final SettingController owner;
	SettingPushCallback(SettingController c){
		owner=c;
	}
}
