/*
 * When StartupRunnable's three-second timer completes, calls the activity's loadDynamicSo, unless
 * the activity has been destroyed by then.
 */
package com.baidu.news.ui;

import com.baidu.news.util.subscribe.SimpleSubscriber;

class StartupSubscriber extends SimpleSubscriber<Long> {
    final StartupRunnable startupTask;

    StartupSubscriber(StartupRunnable startupTask) {
        this.startupTask = startupTask;
    }

    @Override
    public void onCompleted() {
        super.onCompleted();
        if (!startupTask.activity.isActivityDestroyed()) {
            this.startupTask.activity.loadDynamicSo();
        }
    }
}
