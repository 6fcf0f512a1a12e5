/*
 * Drives the two-story news widget by handing all content work to NewsWidget42Service. Each update
 * request starts that service, and onDisabled, which fires when the last instance is removed,
 * stops it. The remaining callbacks only log.
 */
package com.baidu.news.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.baidu.common.Logger;

/**
 * widget
 */
public class BaiduNews42Widget extends AppWidgetProvider {
    private String logTag = "BaiduNews42Widget";

    @Override
    public void onReceive(final Context context, final Intent intent) {

        super.onReceive(context, intent);

    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager
            , final int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        Logger.d(logTag, "onUpdate");
        // This intent has no opt extra, so the service's onStart reads 0 and takes no branch; on a
        // first start, the service's onCreate has already loaded cached news.
        Intent intent = new Intent(context, NewsWidget42Service.class);
        context.startService(intent);
    }

    @Override
    public void onDeleted(final Context context, final int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        Logger.d(logTag, "onDeleted");
    }

    @Override
    public void onEnabled(final Context context) {
        super.onEnabled(context);
        Logger.d(logTag, "onEnabled");
    }

    @Override
    public void onDisabled(final Context context) {
        super.onDisabled(context);
        Logger.d(logTag, "onDisabled");
        // Stopping the service makes it unregister its refresh receiver in onDestroy.
        Intent intent = new Intent(context, NewsWidget42Service.class);
        context.stopService(intent);
    }
}
