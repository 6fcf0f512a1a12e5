/*
 * An in-app browser that opens the "url" extra in a NewsWebView. onCreate checks for the extra,
 * initViews finds the views and configures the web view, and only then is the URL loaded. The
 * theme is applied on every resume and on ThemeEvent, font size follows PositionEvent, and a
 * StatusEvent with status 9 reloads the page. Back walks the page history before leaving, and
 * onDestroy tears the web view down.
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.common.WebViewUtils;
import com.baidu.common.WebViewUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.events.PositionEvent;
import com.baidu.news.events.StatusEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.widget.FakeStatusBar;
import com.baidu.news.ui.widget.NewsWebView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 轻量级内置浏览器
 *
 */
public class LightBrowserActivity extends android.support.v7.app.AppCompatActivity {
    public FakeStatusBar fakeStatusBar;
    private ViewGroup rootLayout;
    private ReaderSettings appSettings;
    private CommonTopBar topBar;
    ProgressBar progressBar;
    View progressView;
    private View alphaMask;
    private NewsWebView webView;
    private String url;
    boolean reserved = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // With no url extra there is nothing to load, so the activity finishes before any layout
        // is set and every view field stays null.
        if (extras == null || (!extras.containsKey("url"))) {
            finish();
            return;
        }
        setContentView(R.layout.light_browser);
        rootLayout = (ViewGroup) findViewById(R.id.root_layout);
        appSettings = ReaderSettingsProvider.getInstance();
        url = extras.getString("url");
        initViews();
        // webView is assigned in initViews, so loading has to come after it.
        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initViews() {
        fakeStatusBar = (FakeStatusBar) findViewById(R.id.fake_status_bar);
        if (fakeStatusBar != null) {
            fakeStatusBar.updateHeight();
        }

        ViewTags.LayoutTag layoutTag = new ViewTags.LayoutTag();
        // The cast requires the root of light_browser to be a RelativeLayout; the tag points the
        // root at itself.
        layoutTag.layout = (RelativeLayout) rootLayout;
        rootLayout.setTag(layoutTag);
        progressBar = (ProgressBar) rootLayout.findViewById(R.id.progressbar);
        topBar = (CommonTopBar) rootLayout.findViewById(R.id.tool_bar);
        topBar.setOnTopBarClickListener(new LightBrowserTopBarListener(this));
        progressView = findViewById(R.id.progress_vw);
        // A maximum of 100 matches the 0–100 progress scale that WebChromeClient reports.
        progressBar.setMax(100);
        alphaMask = findViewById(R.id.viewAlpha);
        webView = (NewsWebView) findViewById(R.id.browser_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        // Shared configuration and the stored font size are applied first, and the settings below
        // run later, so they win for the options they set.
        WebViewUtils.configure(webView);
        WebViewUtils.applyFontSize(appSettings.getFontSizeIndex(), webView);

        // Built-in zoom with display controls off gives pinch zoom without the on-screen zoom
        // buttons.
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setDomStorageEnabled(true);
        // The marker is appended to the WebView's default user agent rather than replacing it.
        String ua = webView.getSettings().getUserAgentString() + " bdnews_android_phone";
        webView.getSettings().setUserAgentString(ua);
        webView.setWebViewClient(new LightBrowserWebViewClient(this));
        webView.setWebChromeClient(new LightBrowserChromeClient(this));
        webView.setDownloadListener(new BrowserDownloadListener(this));

    }

    @Override
    public void onResume() {
        super.onResume();
        applyTheme();
    }

    public void applyTheme() {
        // Status bar
        if (fakeStatusBar != null) {
            fakeStatusBar.applyStatusBarStyle(this, isLightMode());
        }

        ThemeMode viewMode = appSettings.getViewMode();

        // Top bar
        if (topBar != null) {
            topBar.setupViewMode(viewMode);
        }

        // Light mode hides the mask and makes it transparent. Night mode shows it tinted with
        // alpha 153 of 255, about 60% opacity, to dim the page.
        if (viewMode == ThemeMode.LIGHT) {
            progressView.setBackgroundColor(getResources().getColor(R.color.color_white));
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_style));
            alphaMask.setVisibility(View.GONE);
            alphaMask.setBackgroundColor(getResources().getColor(
                    android.R.color.transparent));
            // getBackground() returns the color drawable set just above, so the alpha applies to
            // that drawable.
            alphaMask.getBackground().setAlpha(255);
        } else {
            progressView.setBackgroundColor(getResources().getColor(R.color.original_share_progress_bg_night));
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbar_style_night));
            alphaMask.setVisibility(View.VISIBLE);
            alphaMask.setBackgroundColor(getResources().getColor(
                    R.color.light_web_mask_color_night));
            alphaMask.getBackground().setAlpha(153);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown clears the cache including disk files, hides and pauses the view, then destroys
        // it and drops the reference; any Throwable is printed so a failure here does not crash
        // the exit.
        try {
            if (webView != null) {
                webView.clearCache(true);
                webView.setVisibility(View.GONE);
                webView.destroyDrawingCache();
                webView.onPause();
                webView.destroy();
                webView = null;
            }

        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed on key-up: it goes back in web history when it can and
        // otherwise falls through to onBackPressed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            boolean bCanBack = webView.canGoBack();
            if (bCanBack) {
                webView.goBack();
            } else {
                onBackPressed();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        applyTheme();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StatusEvent status) {
        // Only status 9 reloads the page; any other value is ignored.
        if (status.status == 9) {
            webView.reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PositionEvent event) {
        // event.position is used as the font size index, the same input initViews takes from
        // appSettings.
        WebViewUtils.applyFontSize(event.position, webView);
    }

    protected boolean isLightMode() {
        ReaderSettings settings = ReaderSettingsProvider.getInstance();
        return settings.getViewMode() == ThemeMode.LIGHT;
    }
}
