/*
 * Click listener that setupEmpty puts on the whole load-data screen when the status is 12; a click
 * calls startRefresh(false).
 */
package com.baidu.news.ui;

import android.view.View;

class ScreenNoNetClickListener implements View.OnClickListener {

	final RefreshableRecycleTabFragment owner;
	
	ScreenNoNetClickListener(RefreshableRecycleTabFragment owner){
		this.owner= owner;
	}
    @Override
    public void onClick(View v) {
        owner.startRefresh(false);
    }
};
