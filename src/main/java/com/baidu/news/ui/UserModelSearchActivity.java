package com.baidu.news.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.baidu.news.R;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.home.HomeFragmentActivityBase;

public class UserModelSearchActivity extends HomeFragmentActivityBase {
	UserSearchFragment searchFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_model_act);
		getWindow().getDecorView().setBackgroundDrawable(
				CoverManager.getInstance().getBackgroundDrawable());

		FragmentTransaction trans = getSupportFragmentManager()
				.a();
		searchFragment = new UserSearchFragment();

		// "from" is read as a Bundle extra, not a string, and is null when the extra is absent.
		Bundle bundle = getIntent().getBundleExtra("from");
		searchFragment.g(bundle);
		trans.b(R.id.content, searchFragment);
		trans.c();
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the fragment alone decides what back does.
		if (searchFragment != null) {
			searchFragment.onBackPressed();
		}
	}

}
