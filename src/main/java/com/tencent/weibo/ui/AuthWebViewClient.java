package com.tencent.weibo.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Hands the sign-in page's redirect, which carries the token after "#", to the sign-in screen. */
class AuthWebViewClient extends WebViewClient {

    private final AuthTencentActivity activity;

    AuthWebViewClient(AuthTencentActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains("#access_token=")) {
            activity.handleAuthResult(url);
            return true;
        }
        return false;
    }
}
