/*
 * Deferred task that sets a sliding-back activity's status bar font mode from the theme that is
 * current when it runs, not when it was posted.
 */
package com.baidu.news.home;

import com.baidu.news.home.component.StatusBarUtils;

class StatusBarRunnable implements Runnable {

    final SlidingBackActivity activity;

    StatusBarRunnable(SlidingBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        StatusBarUtils.setDarkFontMode(activity, activity.isLightTheme());
    }
}
