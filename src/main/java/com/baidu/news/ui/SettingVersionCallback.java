/*
 * Turns version-check outcomes into handler messages for the controller: message 5 carries the
 * update info with the result flag as arg1 (1 for true, 0 for false), and message 6 signals an
 * error.
 */
package com.baidu.news.ui;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.common.LogUtil;
import com.baidu.news.update.UpdateListener;

class SettingVersionCallback implements UpdateListener{
	final SettingController owner;
	SettingVersionCallback(SettingController c){
		owner =c;
	}
	public void onUpdateInfo(ClientUpdateInfo clientUpdateInfo,	boolean  result) {
		LogUtil.logLong(SettingController.tag, "CheckAppVersionCallback.onCheckAppVersionComplete");
		owner.handler.sendMessage(owner.handler.obtainMessage(5, result?1:0, 0, clientUpdateInfo));

	}
	public void onError(Exception e) {
		// A null exception is logged as "null" instead of throwing.
		LogUtil.logLong(SettingController.tag, "CheckAppVersionCallback.onCheckAppVersionFail.exception."+ (e==null?"null":e.toString()));
		owner.handler.sendMessage(owner.handler.obtainMessage(6));
	}
}
