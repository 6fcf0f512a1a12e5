/*
 * Runs on a background task started by SendExposureTask and reports exposure for one page of news.
 * It always builds an impression array from the task's list. A page index above zero adds the ids
 * of the news now on screen. Otherwise it adds the news flagged in the adapter, clearing their
 * flags, together with channel name and column id.
 */
package com.baidu.news.ui;

import java.util.List;

import org.json.JSONArray;

import com.baidu.news.model.News;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;

class PagingExposureTask implements Runnable {
    final SendExposureTask task;

    PagingExposureTask(SendExposureTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // 展现上报
        JSONArray impressionArray = StatsHelper.getListDisplay(task.newsList);

        StatsReporter statsReporter = StatsManager.getInstance();
        // sendRealShownPaging passes -1, so its tasks take the else branch, as page 0 does.
        if (task.pageIndex > 0) {
            // 加载更多的展现上报
            JSONArray showJsonArray = task.owner.getShowItemsJson(task.owner.recyclerView, task.owner.adapter);
            statsReporter.report(task.owner.mHomeNavType, task.pageIndex,
                    showJsonArray, true, impressionArray);
        } else {
            List<News> unreadNews = task.owner.collectUnreadNews(task.owner.recyclerView, task.owner.adapter);
            JSONArray realArray = StatsHelper.getListRealShow(unreadNews);
            statsReporter.report(task.owner.mHomeNavType, task.channelName, task.owner.getColumnId(),
                    realArray, impressionArray);
        }

    }
};
