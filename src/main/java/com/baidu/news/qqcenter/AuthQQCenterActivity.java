/*
 * Shows the QQ mobile OAuth2 authorize page in a WebView, using a URL that onCreate builds from
 * the base endpoint plus client id, redirect URI and requested scopes. initViews loads that URL at
 * once, so onCreate must set authUrl before calling it. onResume recolors the title bar, loading
 * view and overlay for the current theme mode. Refresh reloads the same URL, and close or back
 * finish the screen with the slide-to-bottom exit animation. Page navigation events go to an
 * AuthWebViewClient, which is given this activity.
 */
package com.baidu.news.qqcenter;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.news.home.BaseActivity;
import com.baidu.news.R;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.ui.widget.LoadingView;

public class AuthQQCenterActivity extends BaseActivity implements View.OnClickListener {
	StatsReporter statsReporter;
	/**
	 * QQ mobile OAuth2 authorize endpoint.
	 */
	private final String baseAuthUrl = "https://openmobile.qq.com/oauth2.0/m_authorize?response_type=token";

	private boolean initialized = true;
	private View rootView;
	private String authUrl;

	ReaderSettings themeManager;

	// about android webview
	WebView webView;
	LoadingView loadingView;
	private RelativeLayout operationBar = null;
	private ImageButton closeButton;
	private TextView titleView;
	private ImageButton refreshButton;
	private View alphaView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_tencent);
		getWindow().setBackgroundDrawableResource(R.color.list_bg_color);

		// statistics...
		statsReporter = StatsManager.getInstance();
		// theme mode
		themeManager = ReaderSettingsProvider.getInstance();

		// need assemble query condtion for qq auth
		authUrl = baseAuthUrl
				+ "&client_id=YOUR_QQ_APP_ID"
				+ "&redirect_uri=http://www.qq.com"
				+ "&scope=add_share,get_user_info";

		// authUrl is built just above and must be set before initViews runs, because initViews
		// passes it straight to loadUrl.
		initialized = true;

		// init the ui
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		applyTheme();
	}

	/**
	 * Reads the theme mode again from the settings singleton on every call and does not cache it,
	 * so a mode change made on another screen takes effect on the next onResume.
	 */
	private void applyTheme() {
		ThemeMode themeMode = ReaderSettingsProvider.getInstance().getViewMode();
		if (themeMode == ThemeMode.LIGHT) {
			closeButton
					.setImageResource(R.drawable.like_2btn_selector);

			refreshButton
					.setImageResource(R.drawable.subject_title_refresh_btn_selector);

			titleView.setTextColor(getResources().getColor(
					R.color.title_bar_title_color));
			titleView.setText(getResources().getString(
					R.string.bind_qq_center));

			loadingView.setBackgroundColor(getResources().getColor(
					R.color.bg_color));

			// In light mode the overlay is hidden and transparent; the alpha is put back to fully
			// opaque so only the transparent color hides it.
			alphaView.setVisibility(View.GONE);
			alphaView.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			alphaView.getBackground().setAlpha(255);
		} else {
			closeButton
					.setImageResource(R.drawable.like_2btn_selector_night);

			refreshButton
					.setImageResource(R.drawable.subject_title_refresh_btn_selector_night);
			titleView.setTextColor(getResources().getColor(
					R.color.title_bar_title_night_color));
			titleView.setText(getResources().getString(
					R.string.bind_qq_center));

			loadingView.setBackgroundColor(getResources().getColor(
					R.color.bg_color_night));

			// In night mode the overlay shows the night background at alpha 153 of 255, about 60%
			// opaque, which dims the page under it.
			alphaView.setVisibility(View.VISIBLE);
			alphaView.setBackgroundColor(getResources().getColor(
					R.color.bg_color_night));
			alphaView.getBackground().setAlpha(153);
		}

		// The loading view gets the same mode last, so its own parts match the background set
		// above.
		loadingView.setViewMode(themeMode);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Called right after the back press finishes the activity, so the exit uses these
		// animations instead of the default ones.
		overridePendingTransition(R.anim.out_staying, R.anim.out_to_bottom);
	}

	/**
	 * Finds the views and starts loading the QQ authorization page.
	 */
	private void initViews() {
		rootView = findViewById(R.id.tencent_qq_root);
		rootView.setBackgroundDrawable(CoverManager.getInstance()
				.getBackgroundDrawable());
		titleView = (TextView)findViewById(R.id.title);
		// code for android webview support
		loadingView = (LoadingView) findViewById(R.id.loading);
		loadingView.setOnClickListener(this);

		operationBar = (RelativeLayout) findViewById(R.id.browser_operation_bar);
		closeButton = (ImageButton) findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		refreshButton = (ImageButton) findViewById(R.id.refresh);
		refreshButton.setOnClickListener(this);
		alphaView = findViewById(R.id.viewAlpha);

		webView = (WebView) findViewById(R.id.webview);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		// JavaScript is enabled before the first loadUrl, so the setting already applies to the
		// authorize page's first load.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AuthWebViewClient(this));

		webView.loadUrl(authUrl); // load the authorization page
		webView.requestFocus();
		webView.setVisibility(View.VISIBLE);
		// The loading indicator starts at the same moment the authorize page begins to load.
		loadingView.startLoading();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A view with id empty_view and the refresh button share this branch, and both reload the
		// same authorize URL.
		case R.id.empty_view:
		case R.id.refresh:
			// refresh pressed
			webView.loadUrl(authUrl);
			break;
		// Close uses the same exit animation as back, so both ways out look alike.
		case R.id.close:
			finish();
			overridePendingTransition(R.anim.out_staying, R.anim.out_to_bottom);
			break;
		default:
			break;

		}
	}

}
