/*
 * Installed by setupViews as the scroll-idle listener. Each time the list comes to rest it starts
 * muted-video autoplay, unless TTS audio is active.
 */
package com.baidu.news.instant.ui;

import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.ui.RefreshableRecycleTabFragment;
import com.baidu.news.ui.mutevideo.MuteVideoManager;

class PauseOnStopCallback implements RefreshableRecycleTabFragment.ScrollIdleListener {
    final InstantFeedFragment feed;

    PauseOnStopCallback(InstantFeedFragment instantFeedFragment) {
        this.feed = instantFeedFragment;
    }

    @Override
    public void onScrollIdle() {
        if (!TTSAudioHelper.getInstance().isActive()) {
            MuteVideoManager.getInstance().autoPlay();
        }
    }
}
