/*
 * Reports exposure stats: it takes the items collectUnreadNews returns for the owner's recycler
 * view and adapter, and sends them to StatsManager with the channel, column id, displayed list and
 * refresh flag.
 */
package com.baidu.news.ui;

import com.baidu.news.model.News;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.stats.StatsManager;

import java.util.List;

class ShownReportTask implements Runnable{
	final NewsShownTask task;
	ShownReportTask(NewsShownTask b){
		task = b;
	}

	public void run() {
		List<News> newsList = task.owner.collectUnreadNews(task.owner.recyclerView, task.owner.adapter);

		StatsManager.getInstance().report(task.owner.mHomeNavType, task.channel, task.owner.getColumnId(),
			StatsHelper.getListRealShow(newsList), StatsHelper.getListDisplay(task.newsList), task.fromRefresh);

	}
}
