package com.tencent.weibo.ui;

import android.webkit.WebChromeClient;

/** Chrome client of the sign-in page (JavaScript dialogs and progress, as WebView draws them). */
class AuthWebChromeClient extends WebChromeClient {

    AuthWebChromeClient(AuthTencentActivity activity) {
    }
}
