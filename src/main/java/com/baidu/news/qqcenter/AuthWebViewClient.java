package com.baidu.news.qqcenter;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Hides the sign-in screen's loading view once the QQ sign-in page has loaded. */
class AuthWebViewClient extends WebViewClient {

    private final AuthQQCenterActivity activity;

    AuthWebViewClient(AuthQQCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.loadingView.stopLoading();
    }
}
