/*
 * Click listener that setupEmpty puts on the load-data button for any status other than 12 or 17;
 * a click calls startRefresh(false).
 */
package com.baidu.news.ui;

import android.view.View;

class ButtonNoNetClickListener implements View.OnClickListener {


	final RefreshableRecycleTabFragment owner;
	
	ButtonNoNetClickListener(RefreshableRecycleTabFragment owner){
		this.owner=owner;
	}
	
    @Override
    public void onClick(View v) {
        owner.startRefresh(false);
    }
};
