/*
 * Turns the message codes posted by NewsWidget41Service.loadNews and WidgetNewsCallback into
 * widget redraws on the thread whose looper it was built on. Code 1 is fresh news, 2 is failure or
 * empty, 3 is cached news and 4 is nothing cached.
 */
package com.baidu.news.widget;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {


    final NewsWidget41Service widgetService;

    RefreshHandler(NewsWidget41Service service) {

        widgetService = service;

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Fresh news restarts the cycle at index 0, so currentPage cannot point past the new
            // list.
            case 1:
                // 刷新到新闻，从第一条开始显示
                widgetService.currentPage = 0;
                widgetService.refreshWidget();
                break;

            case 2:
                // 刷新失败或没有新闻
                widgetService.refreshWidget();
                break;

            // After drawing cached news it fetches when online; the resulting 1 or 2 only redraw,
            // so this does not repeat.
            case 3:
                // 已读到缓存新闻
                widgetService.refreshWidget();
                if (widgetService.isNetworkConnected()) {
                    widgetService.requestNews();
                }
                break;

            case 4:
                // 没有缓存新闻
                widgetService.refreshWidget();
                break;

            default:
                break;
        }
    }
}
