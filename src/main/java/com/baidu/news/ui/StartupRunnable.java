/*
 * Startup work for the activity. It adds the theme listener, initializes StartupHelper, fetches
 * the default config and syncs push state. It then schedules the storage-dependent and
 * location-dependent steps and requests a cover when CoverManager asks for one. Both Rx
 * subscriptions are registered with SubscriptionManager under this runnable's hashCode().
 */
package com.baidu.news.ui;

import android.Manifest;
import android.os.Handler;

import com.baidu.news.channel.DefaultConfigManager;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.push.NewPushManager;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.util.StartupHelper;
import com.baidu.news.util.subscribe.SubscriptionManager;

import java.util.concurrent.TimeUnit;

class StartupRunnable implements Runnable {

    final SmartNewsActivity activity;

    StartupRunnable(SmartNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.addThemeListener();
        StartupHelper.init(this.activity);
        DefaultConfigManager.getInstance().fetch();
        NewPushManager.getInstance(activity.getApplication()).syncPushState();

        PrefStore prefStore = PrefStoreProvider.getPrefStore();
        // Skipped only when the storage permission is missing and key_write_storage_forbidden is
        // set. Otherwise StartupSubscriber runs on the main thread after three seconds.
        if (activity.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || !prefStore.getBoolean("key_write_storage_forbidden", false)) {
            rx.Subscription subscription = rx.Observable.timer(3L, TimeUnit.SECONDS)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new StartupSubscriber(this));
            SubscriptionManager.getInstance().subscribe(hashCode(), subscription);
        }

        // Location follows the same rule using key_locate_forbidden, which
        // LocationPermissionAction sets when the request is denied.
        if (activity.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || !prefStore.getBoolean("key_locate_forbidden", false)) {
            rx.Subscription subscription = new com.tbruyelle.rxpermissions.RxPermissions(activity).request(Manifest.permission.ACCESS_FINE_LOCATION).subscribe(new LocationPermissionAction(this, prefStore));
            SubscriptionManager.getInstance().subscribe(hashCode(), subscription);
        }

        if (CoverManager.getInstance().shouldLoadCover()) {
            CoverManager.getInstance().requestCover((Handler) null);
        }
    }
}
