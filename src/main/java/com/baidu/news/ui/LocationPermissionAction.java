/*
 * Receives the location permission result requested by StartupRunnable. A denial stores
 * key_locate_forbidden as true, so later startups skip the request unless the permission is held.
 * A grant starts LocationController unless the activity is already destroyed.
 */
package com.baidu.news.ui;

import com.baidu.news.storage2.PrefStore;

class LocationPermissionAction implements rx.functions.Action1<Boolean> {
    final StartupRunnable startupTask;
    final PrefStore preferences;

    LocationPermissionAction(StartupRunnable startupTask, PrefStore preferences) {
        this.startupTask = startupTask;
        this.preferences = preferences;
    }

    @Override
    public void call(Boolean aBoolean) {
        if(!aBoolean) {
            this.preferences.putBoolean("key_locate_forbidden", true);
            this.preferences.commit();
        }
        if(!startupTask.activity.isActivityDestroyed() && aBoolean) {
            LocationController.getInstance().start();
        }
    }
}
