/*
 * Logs the end of a cache clear and posts message 1, with no payload, to the controller's handler.
 */
package com.baidu.news.ui;

import com.baidu.common.LogUtil;
import com.baidu.news.player.ActionListener;

class SettingClearCallback implements ActionListener {
	final SettingController owner;
	SettingClearCallback(SettingController c){
		owner = c;
	}
	public void onClearComplete() {
		LogUtil.logLong(SettingController.tag, "ClearCacheCallback.onClearComplete");
		owner.handler.sendMessage(owner.handler
			.obtainMessage(1));
	}

}
