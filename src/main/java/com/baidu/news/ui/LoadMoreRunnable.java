package com.baidu.news.ui;

import com.baidu.news.util.ExpiryUtil;

class LoadMoreRunnable implements Runnable {
    final boolean forceLoad;
    final ChosenFragment fragment;

    LoadMoreRunnable(ChosenFragment chosenFragment, boolean force) {
        this.fragment = chosenFragment;
        this.forceLoad = force;
    }

    @Override
    public void run() {
        // Calls startRefresh(true) when forced, or when the last fetch time has expired. A
        // null chosenManager blocks only the unforced path.
        if (this.forceLoad || (this.fragment.chosenManager != null && ExpiryUtil.isExpiredTimestamp(this.fragment.chosenManager.getLastRefreshTime()))) {
            this.fragment.startRefresh(true);
        }
    }
}
