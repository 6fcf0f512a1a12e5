/*
 * MuteVideoManager callback: each time autoplay starts, it asks ChosenFragment to run
 * checkSmartNews.
 */
package com.baidu.news.ui;

import com.baidu.news.ui.mutevideo.MuteVideoManager;

class MuteVideoStateListener implements MuteVideoManager.PlayCallback {
    final ChosenFragment fragment;

    MuteVideoStateListener(ChosenFragment chosenFragment) {
        this.fragment = chosenFragment;
    }

    @Override
    public void onAutoPlayStarted() {
        fragment.checkSmartNews();
    }
}
