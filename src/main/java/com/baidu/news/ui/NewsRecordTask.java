/*
 * Loads the news detail and files a report for the news id. Nothing happens when the news is null.
 */
package com.baidu.news.ui;

import com.baidu.news.model.News;
import com.baidu.news.report.PoliceReportHelper;
import com.baidu.news.util.AppUtils;

class NewsRecordTask implements Runnable {
    final NewsDetailFragment2 fragment;
    final News news;

    NewsRecordTask(
            NewsDetailFragment2 fragment, News news) {
        this.fragment = fragment;
        this.news = news;
    }

    @Override
    public void run() {
        if (news == null) {
            return;
        }
        // The null check above guards both calls here, since the report reads news.newsId.
        AppUtils.loadNewsDetail(news);
        PoliceReportHelper.reportItem(4,
                news.newsId);
    }
}
