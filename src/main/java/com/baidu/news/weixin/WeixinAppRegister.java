/*
 * Broadcast receiver that recreates the shared WeChat API object in non-auth mode and then
 * registers the app ID on it once more.
 */
package com.baidu.news.weixin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WeixinAppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		WeixinShareHelper.initApi(context,false);
		if (null != WeixinShareHelper.api) {
			WeixinShareHelper.api.registerApp("YOUR_WEIXIN_APP_ID");
		}

	}

}
