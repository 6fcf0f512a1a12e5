/*
 * Installed on MuteVideoManager in the fragment's onCreate; passes each muted-video autoplay start
 * to the fragment's checkSmartNews.
 */
package com.baidu.news.instant.ui;

import com.baidu.news.ui.mutevideo.MuteVideoManager;

class MuteVideoListener implements MuteVideoManager.PlayCallback {
    final InstantFeedFragment feed;

    MuteVideoListener(InstantFeedFragment instantFeedFragment) {
        this.feed = instantFeedFragment;
    }

    @Override
    public void onAutoPlayStarted() {
        feed.checkSmartNews();
    }
}
