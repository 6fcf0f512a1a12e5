/*
 * Holds a channel, the displayed news list and a refresh flag; when run, it starts ShownReportTask
 * asynchronously, but only if the owning fragment is visible to the user.
 */
package com.baidu.news.ui;

import com.baidu.news.util.RxTaskUtil;

import java.util.List;

/**
 * 页面对用户可见时，异步上报新闻的真实曝光数据。
 */
class NewsShownTask implements Runnable {
	final RefreshableRecycleTabFragment owner;
	NewsShownTask(RefreshableRecycleTabFragment o,String channel_,List newsList_,boolean f){
		owner =o;
		channel = channel_;
		newsList = newsList_;
		fromRefresh = f;
	}
	final boolean fromRefresh;
	final List newsList;
	final String channel;
	public void run() {
		if(owner.isUserVisible()) {
			RxTaskUtil.runAsync(new ShownReportTask(this), "sendRealShown");
		}

	}
}
