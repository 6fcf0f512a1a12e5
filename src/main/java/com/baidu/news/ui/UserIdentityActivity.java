/*
 * Hosts IdentityListFragment under a themed title bar, on a background taken from CoverManager.
 * Tapping done asks the fragment to save the identity and then closes with a slide toward the
 * bottom; back closes in the same way without saving. Theme colors are applied again on resume,
 * but only when the reader mode differs from the mode last applied.
 */
package com.baidu.news.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.home.BaseGestureActivity;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;

public class UserIdentityActivity extends BaseGestureActivity implements View.OnClickListener {

	private RelativeLayout titleBar;
	private TextView doneButton;
	private TextView titleView;
	private View titleLine;

	private IdentityListFragment identityFragment = null;
	private ReaderSettings themeManager = null;
	/**
	 * Starts as LIGHT, so on a first resume in light mode applyTheme changes nothing and the
	 * layout's own colors stay.
	 */
	private ThemeMode themeMode = ThemeMode.LIGHT;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		View layout = LayoutInflater.from(this).inflate(R.layout.user_identify_main, null);
		// The background drawable is set on the inflated root before it becomes the content view.
		layout.setBackgroundDrawable(CoverManager.getInstance().getBackgroundDrawable());

		setContentView(layout);

		initViews();

		themeManager = ReaderSettingsProvider.getInstance();

		// Each onCreate puts a new fragment into the content container, replacing whatever is
		// there.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		identityFragment = new IdentityListFragment();
		transaction.replace(R.id.content, identityFragment);
		transaction.commit();
	}

	@Override
	protected void onResume() {

		super.onResume();

		applyTheme();
	}

	private void initViews() {

		titleBar = (RelativeLayout) findViewById(R.id.layoutIdentifyTitleBar);
		doneButton = (TextView) findViewById(R.id.content_custom_done);
		doneButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title_text_view);
		titleView.setText(getResources().getString(R.string.changeIdentify));

		titleLine = findViewById(R.id.title_line);
	}

	private void applyTheme() {
		ThemeMode curMode = themeManager.getViewMode();

		// Colors are reapplied only on a change. For example, LIGHT to NIGHT sets the night colors
		// and stores NIGHT, and a later resume that is still in NIGHT skips the work.
		if (curMode != themeMode) {
			themeMode = curMode;

			Resources r = getResources();
			if (curMode == ThemeMode.LIGHT) {
				doneButton.setTextColor(r.getColor(R.color.title_bar_title_color));
				titleBar.setBackgroundColor(r.getColor(R.color.transparent));
				titleView.setTextColor(r.getColor(R.color.title_bar_title_color));
				titleLine.setBackgroundResource(R.drawable.list_line);
			} else {
				titleBar.setBackgroundColor(r.getColor(R.color.title_bar_backgroud_night_color));
				doneButton.setTextColor(r.getColor(R.color.title_bar_title_night_color));
				titleView.setTextColor(r.getColor(R.color.title_bar_title_night_color));
				titleLine.setBackgroundResource(R.drawable.night_mode_list_line);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.content_custom_done: {
				// The save happens only through the done button; back and closeActivity alone do
				// not save.
				if (identityFragment != null) {
					identityFragment.saveIdentity();
				}
				closeActivity();
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		closeActivity();
	}

	/**
	 * overridePendingTransition follows finish so the downward slide applies to this closing
	 * activity.
	 */
	private void closeActivity() {
		finish();
		overridePendingTransition(R.anim.stay, R.anim.out_to_bottom);
	}
}
