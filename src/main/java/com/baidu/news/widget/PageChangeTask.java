/*
 * Timer task that cycles NewsWidget41Service through its stories, one step per tick. It runs on
 * the timer's own thread, so it changes currentPage and calls loadNews and refreshWidget from off
 * the main thread.
 */
package com.baidu.news.widget;

import java.util.TimerTask;

import com.baidu.common.Logger;

final class PageChangeTask extends TimerTask {

    final NewsWidget41Service widgetService;

    PageChangeTask(NewsWidget41Service service) {
        widgetService = service;
    }

    @Override
    public void run() {

        Logger.debugMessage("==PageChangeTask run, currentPage->" + widgetService.currentPage);

        // With data, it advances currentPage and wraps to 0 when it reaches the size; with 10
        // items, the steps are 9, 10 and then 0. With no data, it tries loadNews instead. Either
        // way it redraws afterwards.
        if (widgetService.newsList != null && widgetService.newsList.size() > 0) {

            widgetService.currentPage++;
            if (widgetService.currentPage == widgetService.newsList.size()) {
                // 重新循环
                widgetService.currentPage = 0;
            }

        } else {
            widgetService.loadNews();
        }
        widgetService.refreshWidget();
    }
}
