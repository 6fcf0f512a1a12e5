/*
 * Posted by onPause with a 700 ms delay; it reports the owner's flagged news exposure.
 */
package com.baidu.news.ui;

class ReloadRunnable implements Runnable {
    final RefreshableRecycleTabFragment owner;

    ReloadRunnable(RefreshableRecycleTabFragment owner) {

        this.owner = owner;
    }

    public void run() {
        owner.reportExposure();
    }

};
