/*
 * Turns off pull-to-refresh on the activity's current page when that page is a NewsHomeChannel or
 * an AbstractTabFragment. A null page or any other page type is left unchanged.
 */
package com.baidu.news.ui;

class DelayedRefreshRunnable implements Runnable {
    final SmartNewsActivity activity;

    DelayedRefreshRunnable(SmartNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.currentPage != null) {
            if (this.activity.currentPage instanceof NewsHomeChannel) {
                ((NewsHomeChannel) this.activity.currentPage).setPullToRefreshEnable(false);
            } else if (this.activity.currentPage instanceof AbstractTabFragment) {
                ((AbstractTabFragment) this.activity.currentPage).setPullToRefreshEnable(false);
            }
        }

    }
}
