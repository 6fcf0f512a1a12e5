/*
 * Click listener that setupEmpty puts on the load-data button when the status is 17; a click calls
 * startRefresh(false).
 */
package com.baidu.news.ui;

import android.view.View;

class ButtonRetryClickListener implements View.OnClickListener {

	final RefreshableRecycleTabFragment owner;
	ButtonRetryClickListener(RefreshableRecycleTabFragment owner){
		this.owner=owner;
	}
	
		

    @Override
    public void onClick(View v) {
        owner.startRefresh(false);
    }
};
