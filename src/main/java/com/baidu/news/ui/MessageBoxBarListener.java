/*
 * Only the back click is overridden. Other bottom bar clicks keep the base listener's behavior.
 */
package com.baidu.news.ui;

import com.baidu.news.detail.ui.component.CommonBottomBar;

/**
 * Routes the bottom bar's back click to activity.finishWithExitAnimation().
 */
class MessageBoxBarListener extends CommonBottomBar.BottomBarClickListener {
    final MessageBoxActivity activity;

    MessageBoxBarListener(MessageBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onBackClick() {
        activity.finishWithExitAnimation();
    }
}
