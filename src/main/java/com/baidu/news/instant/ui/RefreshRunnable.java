/*
 * Posted by autoFeedRefresh. It starts an automatic refresh when forced or when the controller's
 * last refresh time counts as expired, and passes force on as requestNews's showTips argument.
 */
package com.baidu.news.instant.ui;

import com.baidu.news.util.ExpiryUtil;

class RefreshRunnable implements Runnable {
    final boolean forceRefresh;
    final InstantFeedFragment feed;

    RefreshRunnable(InstantFeedFragment instantFeedFragment, boolean force) {
        this.feed = instantFeedFragment;
        this.forceRefresh = force;
    }

    @Override
    public void run() {
        if (forceRefresh || (feed.feedPresenter != null && ExpiryUtil.isExpiredTimestamp(feed.feedPresenter.getLastRefreshTime()))) {
            feed.setAutoRefresh(true);
            feed.requestNews(true, forceRefresh);
        }
    }
}
