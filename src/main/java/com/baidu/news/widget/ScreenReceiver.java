/*
 * Pauses NewsWidget41Service's timers while the screen is off. Any other broadcast it gets
 * restarts both timers and redraws at once; the service registers it only for screen on and screen
 * off.
 */
package com.baidu.news.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenReceiver extends BroadcastReceiver {

    final NewsWidget41Service widgetService;

    ScreenReceiver(NewsWidget41Service service) {
        widgetService = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cancelled timers remain non-null; startDataTimer and startPageTimer cancel them again,
        // which has no effect, and replace them.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            // 关闭数据定时器
            if (widgetService.dataTimer != null) {
                widgetService.dataTimer.cancel();
            }
            // 关闭读页定时器
            if (widgetService.pageTimer != null) {
                widgetService.pageTimer.cancel();
            }
        } else {
            // 启动数据定时器
            widgetService.startDataTimer();
            // 启动读页定时器
            widgetService.startPageTimer();
            widgetService.refreshWidget();
        }
    }
}
