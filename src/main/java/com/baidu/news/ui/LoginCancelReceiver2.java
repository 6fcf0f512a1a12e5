/*
 * Clears the fragment's pending user-info flag, which the collect button sets while logged out,
 * when an action_login_cancel broadcast arrives; other actions are ignored.
 */
package com.baidu.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoginCancelReceiver2 extends BroadcastReceiver {

	final PictureDetailFragment fragment;

	LoginCancelReceiver2(PictureDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null && "action_login_cancel".equals(intent.getAction())) {
			fragment.userInfoPending = false;
		}
	}
}
