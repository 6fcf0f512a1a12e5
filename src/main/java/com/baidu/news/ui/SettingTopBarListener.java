/*
 * A back click finishes the setting activity with its animation, and a right click does nothing.
 */
package com.baidu.news.ui;

import com.baidu.news.base.ui.component.CommonTopBar;

class SettingTopBarListener implements CommonTopBar.TopBarListener {
	final SettingActivity activity;
	SettingTopBarListener(SettingActivity s){
		activity = s;
	}
	public void onBackClick() {
		activity.finishWithAnimation();

	}

	public void onRightClick() {

	}
}
