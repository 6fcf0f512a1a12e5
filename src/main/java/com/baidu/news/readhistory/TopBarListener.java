/*
 * Top-bar callbacks for ReadAchievementActivity: back closes the screen with the slide-right exit,
 * and the right button does nothing.
 */
package com.baidu.news.readhistory;

import com.baidu.news.base.ui.component.CommonTopBar;

class TopBarListener implements CommonTopBar.TopBarListener {

    final ReadAchievementActivity activity;

    TopBarListener(ReadAchievementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackClick() {
        activity.finishWithExitAnimation();
    }

    @Override
    public void onRightClick() {
    }

}
