/*
 * Shows an OAuth2 implicit-grant authorization page in a WebView and saves the values returned in
 * the redirect URL's fragment. onCreate builds the authorize URL with a random state, and
 * bindViews loads it and attaches the web clients. handleAuthResult accepts a result only if its
 * state matches. It then saves the values, updates the account state, posts an AuthStateEvent,
 * sets RESULT_OK and finishes. Colours follow the reader's light or night setting on every resume.
 */
package com.tencent.weibo.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.news.home.BaseActivity;
import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.cover.CoverManager;
import com.baidu.news.events.AuthStateEvent;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.ui.widget.LoadingView;
import com.baidu.news.util.AppUtils;

import java.math.BigInteger;
import java.security.SecureRandom;

public class AuthTencentActivity extends BaseActivity implements View.OnClickListener{
    
    private ImageButton closeButton, refreshButton;
    private TextView titleView;
    private ReaderSettings themeManager;
    
    private String authUrl;
    private String authState;

    private RelativeLayout browserOperationBar = null;
    private WebView webView;

    private String refreshUrl;
    private String clientId;
    private String redirectUri;
    private View alphaView;
    private LoadingView loadingView;

    private AccountHelper accountManager;
    boolean authSucceeded = false;

    @SuppressLint("HandlerLeak")
    private Handler handler = new AuthHandler(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_tencent);
        getWindow().setBackgroundDrawable(CoverManager.getInstance().getBackgroundDrawable());
        
        accountManager = AccountHelper.getInstance();
        themeManager = ReaderSettingsProvider.getInstance();
        clientId = "YOUR_CLIENT_ID";
        redirectUri = "http://app.example";
        // 130 random bits written in base 32 give at most 26 characters (130 / 5); leading zero
        // digits are dropped, so it can be shorter.
        authState = new BigInteger(130, new SecureRandom()).toString(32);
        authUrl = "https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=" + clientId
                + "&response_type=token" 
                + "&redirect_uri=" + redirectUri 
                + "&state=" + authState;
        // A refresh reloads the same URL and the same state, so a result from a reloaded page
        // still passes the state check.
        refreshUrl = authUrl;
        bindViews();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Applied on each resume so a theme changed elsewhere is shown on return.
        applyTheme();
    }
    
    private void applyTheme() {
        ThemeMode themeMode = ReaderSettingsProvider.getInstance().getViewMode();
        if (themeMode == ThemeMode.LIGHT) { // 日间模式
            closeButton.setImageResource(R.drawable.like_2btn_selector);
            refreshButton.setImageResource(R.drawable.subject_title_refresh_btn_selector);
            titleView.setTextColor(getResources().getColor(R.color.title_bar_title_color));
            
            loadingView.setBackgroundColor(getResources().getColor(R.color.bg_color));
            alphaView.setVisibility(View.GONE);
            alphaView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            // Alpha is set after the colour because setBackgroundColor replaces the background
            // drawable.
            alphaView.getBackground().setAlpha(255);
        } else {// 夜间模式
            closeButton.setImageResource(R.drawable.like_2btn_selector_night);
            refreshButton.setImageResource(R.drawable.subject_title_refresh_btn_selector_night);
            titleView.setTextColor(getResources().getColor(R.color.title_bar_title_night_color)); 
          
            loadingView.setBackgroundColor(getResources().getColor(R.color.bg_color_night));
            alphaView.setVisibility(View.VISIBLE);
            alphaView.setBackgroundColor(getResources().getColor(R.color.bg_color_night));
            // 153 of 255 leaves the night overlay at 60% opacity.
            alphaView.getBackground().setAlpha(153);
        }
        loadingView.setViewMode(themeMode);
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.out_staying, R.anim.out_to_bottom);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.title);
        loadingView = (LoadingView) findViewById(R.id.loading);
        loadingView.setOnClickListener(this);
        
        browserOperationBar = (RelativeLayout) findViewById(R.id.browser_operation_bar);
        closeButton = (ImageButton) findViewById(R.id.close);
        closeButton.setOnClickListener(this);
        refreshButton = (ImageButton) findViewById(R.id.refresh);
        refreshButton.setOnClickListener(this);
        alphaView = findViewById(R.id.viewAlpha);
        webView = (WebView) findViewById(R.id.webview);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(authUrl);
        webView.setWebChromeClient(new AuthWebChromeClient(this));
        webView.setWebViewClient(new AuthWebViewClient(this));
    }
    /**
     * 处理授权结果
     */
    public void handleAuthResult(String returnUrl) {
        // returnUrl must contain '#'; the text after it is the fragment of key=value pairs joined
        // by '&'.
        String postString = returnUrl.split("#")[1];
        String[] responseList = postString.split("&");
        // A missing or different state returns without storing anything, and the activity stays
        // open.
        if (!hasExpectedState(responseList)) {
            return;
        }
        String accessToken = getParam(responseList, "access_token");
        String expiresIn = getParam(responseList, "expires_in");
        String openId = getParam(responseList, "openid");
        String openKey = getParam(responseList, "openkey");
        String refreshToken = getParam(responseList, "refresh_token");
        String prefix = getParam(responseList, "state");
        String name = getParam(responseList, "name");
        String nick = getParam(responseList, "nick");
        
        Context context = getApplicationContext();;
        // getParam gives "" for a missing key, so without an access_token nothing is stored and
        // the page stays.
        if(accessToken != null && !"".equals(accessToken)) {
            com.tencent.weibo.b.a.a.a.c.a(context, "ACCESS_TOKEN", accessToken);
            com.tencent.weibo.b.a.a.a.c.a(context, "EXPIRES_IN", expiresIn);
            com.tencent.weibo.b.a.a.a.c.a(context, "OPEN_ID", openId);
            com.tencent.weibo.b.a.a.a.c.a(context, "OPEN_KEY", openKey);
            com.tencent.weibo.b.a.a.a.c.a(context, "REFRESH_TOKEN", refreshToken);
            com.tencent.weibo.b.a.a.a.c.a(context, "NAME", name);
            com.tencent.weibo.b.a.a.a.c.a(context, "NICK", nick);
            com.tencent.weibo.b.a.a.a.c.a(context, "CLIENT_ID", clientId);
            // Seconds since the epoch, for example 12345678 ms becomes "12345".
            com.tencent.weibo.b.a.a.a.c.a(context, "AUTHORIZETIME",
                                String.valueOf(System.currentTimeMillis() / 1000l));

            accountManager.updateAuthState(2, openId, true, "setting");
            AppUtils.showMessage(R.string.auth_qqcenter_success);
            // The WebView is destroyed before finish so it releases its resources at once.
            if (webView != null) {
                webView.destroyDrawingCache();
                webView.destroy();
            }

            setResult(RESULT_OK);
            
                org.greenrobot.eventbus.EventBus.getDefault().post(new AuthStateEvent());
                authSucceeded = true;
                finish();
        }
    }
    
    /**
     * Returns the value of the first item whose key matches. The split limit of 2 keeps '=' inside
     * values, so "a=b=c" gives "b=c". A bare "key" or a missing key gives "". Values are not
     * URL-decoded.
     */
    private String getParam(String[] responseList, String key) {
        for (String item : responseList) {
            String[] pair = item.split("=", 2);
            if (key.equals(pair[0])) {
                return pair.length == 2 ? pair[1] : "";
            }
        }
        return "";
    }

    /**
     * Only the first item with a "state" key and a '=' decides the result; a fragment with no such
     * item fails.
     */
    private boolean hasExpectedState(String[] responseList) {
        for (String item : responseList) {
            String[] pair = item.split("=", 2);
            if (pair.length == 2 && "state".equals(pair[0])) {
                return authState != null && authState.equals(pair[1]);
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Views with other ids do nothing here.
        switch(view.getId()) {
        case R.id.refresh:
        case R.id.empty_view:
            webView.loadUrl(refreshUrl);
            break;
        case R.id.close:
            finish();
            // The same exit animation as onBackPressed.
            overridePendingTransition(R.anim.out_staying, R.anim.out_to_bottom);
            break;
        }
    }
}
