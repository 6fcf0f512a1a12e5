/*
 * Shows a web page whose URL arrives in the KEY_PANORAMA_URL intent extra, under a title bar with
 * a back button. The activity finishes at once when the extra is missing. The stored theme decides
 * the back button style and the title color, and whether an overlay view covers the page in night
 * mode.
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.home.BaseActivity;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;

/**
 * 全景地图页面.
 */
public class PanoramaActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key callers use to pass the page URL.
     */
    public static final String KEY_PANORAMA_URL = "key_panorama_url";

    private WebView webView;

    private TextView titleText;
    
    private TextView backText; // 返回按钮文字

    private View alphaView; // 夜间模式下的遮盖view
    
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.panorama_activity);

        // Views must exist before loadUrl below uses webView.
        initViews();

        Intent intent = getIntent();
        // Without the extra nothing is loaded and the activity closes.
        if (intent != null && intent.hasExtra(KEY_PANORAMA_URL)) {
            webView.loadUrl(intent.getStringExtra(KEY_PANORAMA_URL));
        } else {
            finish();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        titleText = (TextView) findViewById(R.id.title_text_view);
        
        backText = (TextView) findViewById(R.id.back_text_view);

        titleText.setText("全景地图");
        
        backText.setOnClickListener(this);

        alphaView = findViewById(R.id.viewAlpha);
        
        webView = (WebView) findViewById(R.id.browser_webview);
        // Turns on JavaScript, zoom with built-in controls, and plugin support for the page
        // content.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setBuiltInZoomControls(true);
        // Setting a WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app. The chrome client handles page UI requests such as JavaScript dialogs.
        webView.setWebViewClient(new WebViewClient() {
        });
        webView.setWebChromeClient(new WebChromeClient() {
        });

        getWindow().setBackgroundDrawable(
                CoverManager.getInstance().getBackgroundDrawable());

        applyTheme();
    }

    /***
     * 皮肤切换
     * 
     */
    private void applyTheme() {
        ReaderSettings settingManager = ReaderSettingsProvider.getInstance();
        ThemeMode themeIndex = settingManager.getViewMode();        

        if (themeIndex == ThemeMode.LIGHT) {
            backText.setBackgroundResource(R.drawable.title_navigation_btn_selector);
            alphaView.setVisibility(View.GONE);
            titleText.setTextColor(getResources()
                    .getColor(R.color.color_white));
        } else {
            backText.setBackgroundResource(R.drawable.title_navigation_btn_selector_night);
            // Night mode shows the overlay view above the page.
            alphaView.setVisibility(View.VISIBLE);
            titleText.setTextColor(getResources().getColor(
                    R.color.home_channel_label_night_color));
        }

    }

    @Override
    public void onClick(View v) {
    	if(v.getId() == R.id.back_text_view){
    		// Goes through onBackPressed, so the title button and system back both close the page
    		// with the same animation.
    		this.onBackPressed();
    	}
    }

    @Override
    public void onBackPressed() {
        // Finishes outright instead of stepping back through the WebView's history.
        finish();
        overridePendingTransition(R.anim.out_staying, R.anim.out_to_right);
    }

}
