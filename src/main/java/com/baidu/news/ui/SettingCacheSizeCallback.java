/*
 * Receives the counted cache size, posts it to the controller's handler as message 7, and stores
 * it in cacheSize for the next startClearCache.
 */
package com.baidu.news.ui;

import com.baidu.common.LogUtil;
import com.baidu.news.player.TimeListener;

class SettingCacheSizeCallback implements TimeListener{
	final SettingController owner;
	SettingCacheSizeCallback(SettingController o){
		owner=o;
	}
	public void onCacheSizeCounted(long cacheSize) {
		LogUtil.logLong(SettingController.tag, "CacheSizeStatisticsCallback.onStatisticsComplete");
		// The boxed size is posted first, then kept for startClearCache.
		owner.handler.sendMessage(owner.handler.obtainMessage(7, cacheSize));
        owner.cacheSize = cacheSize;
	}

}
