package com.baidu.news.ui;

import com.baidu.news.ui.mutevideo.MuteVideoManager;

/**
 * Has the fragment update its state each time a muted video starts autoplay.
 */
class MuteVideoStateListener implements MuteVideoManager.PlayCallback {
    final ChosenFragment fragment;

    MuteVideoStateListener(ChosenFragment chosenFragment) {
        this.fragment = chosenFragment;
    }

    @Override
    public void onAutoPlayStarted() {
        fragment.updateCurrentState();
    }
}
