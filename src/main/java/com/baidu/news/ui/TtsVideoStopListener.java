/*
 * Scroll-idle callback for ChosenFragment's list: when scrolling stops, it starts muted video
 * autoplay unless TTSAudioHelper reports active.
 */
package com.baidu.news.ui;

import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.ui.mutevideo.MuteVideoManager;

class TtsVideoStopListener implements RefreshableRecycleTabFragment.ScrollIdleListener {
    final ChosenFragment fragment;

    TtsVideoStopListener(ChosenFragment chosenFragment) {
        this.fragment = chosenFragment;
    }

    @Override
    public void onScrollIdle() {
        if (!TTSAudioHelper.getInstance().isActive()) {
            MuteVideoManager.getInstance().autoPlay();
        }
    }
}
