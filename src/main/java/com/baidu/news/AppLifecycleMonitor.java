/*
 * Counts the activities that are currently started, using the lifecycle callbacks. inBackground is
 * true whenever that count is zero, and it starts out true before any activity has started.
 */
package com.baidu.news;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether the app is in the background: no activity of it is started. NewsApplication
 * registers it.
 */
public class AppLifecycleMonitor implements Application.ActivityLifecycleCallbacks {
    private static AppLifecycleMonitor instance;

    private int startedCount;

    /**
     * The field is volatile, so other threads reading the flag see the latest value.
     */
    public volatile boolean inBackground = true;

    /**
     * The instance is created lazily under the class lock, so it is built only once.
     */
    public static synchronized AppLifecycleMonitor getInstance() {
        if (instance == null) {
            instance = new AppLifecycleMonitor();
        }
        return instance;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        inBackground = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count is clamped at 0, so a stop without a matching start cannot make it negative.
        startedCount = Math.max(0, startedCount - 1);
        inBackground = startedCount == 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
