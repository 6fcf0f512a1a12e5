/*
 * Provides a home-screen search widget whose whole layout opens the main news activity when
 * tapped. On each update it builds a fresh RemoteViews from the search layout for every widget id
 * the system passes in. It attaches a launcher-style PendingIntent carrying a marker extra, then
 * pushes the views to that id. The other lifecycle callbacks only defer to the base class and log.
 */
package com.baidu.news.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.baidu.news.R;
import com.baidu.news.ui.SmartNewsActivity;
import com.baidu.common.Logger;

/**
 * 搜索Widget.
 */

public class BaiduNews41SearchWidget extends AppWidgetProvider {

    private String logTag = "BaiduNews41SearchWidget";

    @Override
    public void onReceive(final Context context, final Intent intent) {
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager,
            final int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        int appWidgetId = 0;
        // An empty id array skips the loop, so no instance is touched.
        for (int i = 0; i < appWidgetIds.length; i++) {
            appWidgetId = appWidgetIds[i];
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_view41search);
            Intent intent = new Intent(context, SmartNewsActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // CLEAR_TOP brings an already running SmartNewsActivity in the task to the front and
            // closes the activities above it, instead of stacking another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("from_41widget", true);
            // The widget id is the request code, so each instance gets its own PendingIntent even
            // though the intents are equal; FLAG_CANCEL_CURRENT replaces any earlier one for that
            // id.
            PendingIntent pi = PendingIntent.getActivity(context, appWidgetId, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            // 设置PendingIntent
            rv.setOnClickPendingIntent(R.id.news41searchlayout, pi);
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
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
    }

}
