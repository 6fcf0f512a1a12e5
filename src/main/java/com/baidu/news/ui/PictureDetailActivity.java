/*
 * Hosts PictureDetailFragment, passing it the intent extras, hides the base fake status bar and
 * applies the default status bar style. It registers with AppUtils through a weak reference and
 * asks for removal on back press. It forwards window focus and activity results to the fragment.
 * Tracking is reported on resume, pause, slide-back and back press.
 */
package com.baidu.news.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.baidu.news.R;
import com.baidu.news.home.SlidingBackActivity;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.util.AppUtils;

import java.lang.ref.WeakReference;

public class PictureDetailActivity extends SlidingBackActivity {

	private PictureDetailFragment contentFragment;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		FragmentTransaction fmt = getSupportFragmentManager().beginTransaction();
		contentFragment = new PictureDetailFragment();
		contentFragment.setArguments(this.getIntent().getExtras());
		fmt.replace(R.id.content_frame, contentFragment);
		fmt.commit();

		AppUtils.addActivity(new WeakReference<Activity>(this));
		// The base fake status bar is hidden here, and StatusBarUtils sets the default style.
		if (fakeStatusBar != null) {
			fakeStatusBar.setVisibility(View.GONE);
		}
		StatusBarUtils.setDefaultStatusBar(this);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (null != contentFragment) {
			// Each focus change lets the fragment apply the system bar height to the current
			// window.
			contentFragment.applySysBarHeight(getWindow(), hasFocus);
		}
	}

	@Override
	public void onPanelOpened(View panel) {
		super.onPanelOpened(panel);
		overridePendingTransition(R.anim.stay, R.anim.fade_out);
		StatHelper2.onEvent(this, "SLIDE_BACK", "左划返回", AppUtils.getContentTypeName(1));
	}

	@Override
	public void onBackPressed() {
		overridePendingTransition(R.anim.stay, R.anim.out_to_right);
		AppUtils.removeActivity(new WeakReference<Activity>(this));
		StatHelper2.onEvent(this, "SING_CLICK_BACK", "单击返回", AppUtils.getContentTypeName(1));

		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (contentFragment != null) {
			contentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with onPause. Tracking is called with 0 on resume and 1 on pause, under the same
		// label.
		StatHelper2.trackFeedDetail(getApplicationContext(), 0, "图集");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatHelper2.trackFeedDetail(getApplicationContext(), 1, "图集");
	}
}
