package com.baidu.news.ui;

import com.baidu.news.base.ui.component.CommonTopBar;

/**
 * Top-bar callbacks: the back button finishes the activity directly, and the right button does
 * nothing.
 */
class UserCenterTopBarListener implements CommonTopBar.TopBarListener {

	final UserCenterCommentActivity activity;
	
	UserCenterTopBarListener(UserCenterCommentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onBackClick() {
		activity.finish();
	}

	@Override
	public void onRightClick() {

	}
}
