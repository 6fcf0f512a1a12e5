package com.baidu.news.widget;

import java.util.TimerTask;

/**
 * The data timer's tick: reads the widget's news again (cache first, the server when due).
 */
final class DataTimerTask extends TimerTask {

    final NewsWidget41Service widgetService;

    DataTimerTask(NewsWidget41Service service) {
        widgetService = service;
    }

    @Override
    public void run() {
        widgetService.loadNews();
    }
}
