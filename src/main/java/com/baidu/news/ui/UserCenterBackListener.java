/*
 * Click listener that sends any view click to the activity's back-press handling.
 */
package com.baidu.news.ui;

import android.view.View;

class UserCenterBackListener implements View.OnClickListener {

	final UserCenterCommentActivity activity;
	UserCenterBackListener(UserCenterCommentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}

}
