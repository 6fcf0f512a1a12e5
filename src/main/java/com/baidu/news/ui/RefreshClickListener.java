/*
 * Click handler for the refresh control. It sets refreshMode to 2, scrolls the list to its first
 * position, puts the refresh view into its refreshing state and posts a LogoutEvent on the default
 * EventBus.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.events.LogoutEvent;

import org.greenrobot.eventbus.EventBus;

class RefreshClickListener implements View.OnClickListener {
    final ChosenFragment fragment;

    RefreshClickListener(ChosenFragment chosenFragment) {
        this.fragment = chosenFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.refreshMode = 2;
        fragment.refreshView.getRefreshableView().getLayoutManager().scrollToPosition(0);
        fragment.refreshView.setRefreshing(true);
        EventBus.getDefault().post(new LogoutEvent());
    }
}
