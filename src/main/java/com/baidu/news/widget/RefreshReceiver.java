/*
 * Handles the refresh broadcast for NewsWidget41Service by reloading the headline class from cache
 * on a LoadNewsTask, not by fetching from the network.
 */
package com.baidu.news.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.news.model.NewsClass;

class RefreshReceiver extends BroadcastReceiver {

    final NewsWidget41Service widgetService;

    RefreshReceiver(NewsWidget41Service service) {
        widgetService = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("BAIDU_NEWSWIDGET_REFRESH")) {
            NewsClass nc = widgetService.getNewsClass();
            // Each broadcast needs a new task because an AsyncTask instance can run only once.
            new LoadNewsTask(widgetService).execute(nc);
        }
    }
}
