/*
 * Places a new UserModelTestFragment in R.id.content when the activity is created and calls its
 * release() when the activity is destroyed.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.baidu.news.R;
import com.baidu.news.home.BaseActivity;

public class UserModelTestAcitivity extends BaseActivity {

	UserModelTestFragment testFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_model_act);
		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		testFragment = new UserModelTestFragment();
		trans.replace(R.id.content, testFragment);
		trans.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// testFragment is always assigned in onCreate, and release() runs after the base class's
		// onDestroy.
		testFragment.release();
	}
}
