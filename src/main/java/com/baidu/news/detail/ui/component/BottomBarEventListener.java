package com.baidu.news.detail.ui.component;

import callback.action.ValueAction;

/**
 * Forwards every action to the bar's click listener and ignores the tag. With no listener set, the
 * action is dropped.
 */
class BottomBarEventListener implements ValueAction {
    final DetailBottomBar bottomBar;

    BottomBarEventListener(DetailBottomBar bar) {
        this.bottomBar = bar;
    }

    @Override
    public void onAction(Object tag) {
        if (this.bottomBar.clickListener != null) {
            this.bottomBar.clickListener.handleAction();
        }
    }
}
