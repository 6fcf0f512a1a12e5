/*
 * Shows a new UserSearchFragment in R.id.content over the cover background. The fragment gets the
 * Bundle stored under the "from" extra as its arguments, and back presses go to it.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.baidu.news.R;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.home.BaseActivity;

public class UserModelSearchActivity extends BaseActivity {
	UserSearchFragment searchFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_model_act);
		getWindow().getDecorView().setBackgroundDrawable(
				CoverManager.getInstance().getBackgroundDrawable());

		// A new fragment is created and swapped in on every onCreate, including when the activity
		// is recreated.
		FragmentTransaction trans = getSupportFragmentManager()
				.beginTransaction();
		searchFragment = new UserSearchFragment();

		Bundle bundle = getIntent().getBundleExtra("from");
		searchFragment.setArguments(bundle);
		trans.replace(R.id.content, searchFragment);
		trans.commit();
	}

	@Override
	public void onBackPressed() {
		// Back presses go only to the fragment; super.onBackPressed() is not called.
		if (searchFragment != null) {
			searchFragment.onBackPressed();
		}
	}

}
