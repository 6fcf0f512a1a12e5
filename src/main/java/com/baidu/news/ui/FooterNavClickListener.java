/*
 * Click listener that updateFooter puts on the footer text when the footer mode is 4. A click
 * posts a TokenHolder carrying the home_nav_chosen string on the default EventBus, then logs the
 * feed-bottom-goto stat.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.R;
import com.baidu.news.events.TokenHolder;

import org.greenrobot.eventbus.EventBus;

class FooterNavClickListener implements View.OnClickListener {
	
	final RefreshableRecycleTabFragment owner;
	
	FooterNavClickListener(RefreshableRecycleTabFragment owner){
		this.owner=owner;
	}


    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(
                new TokenHolder(owner.getResources().getString(R.string.home_nav_chosen)));
        owner.statsReporter.logFeedBottomGoto();
    }
};
