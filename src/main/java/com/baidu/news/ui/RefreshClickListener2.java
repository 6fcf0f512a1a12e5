/*
 * Listener handed out by getRefreshListener. A click scrolls the list to the top, shows the
 * pull-refresh indicator and posts a LogoutEvent on the default EventBus.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.events.LogoutEvent;

import org.greenrobot.eventbus.EventBus;

class RefreshClickListener2 implements View.OnClickListener {

	final RefreshableRecycleTabFragment owner;
	RefreshClickListener2(RefreshableRecycleTabFragment owner){
		this.owner=owner;
	}
	
	

    @Override
    public void onClick(View v) {
        owner.refreshView.getRefreshableView().getLayoutManager().scrollToPosition(0);
        owner.refreshView.setRefreshing(true);
        EventBus.getDefault().post(new LogoutEvent());
    }
};
