package com.baidu.sapi2.utils;

import android.app.Activity;

import com.baidu.sapi2.SapiWebView;

/** Stand-in for the sign-in SDK's (sapi2) helper that adds its progress and error views to the page. */
public class SapiWebViewUtil {

    public static void addCustomView(Activity activity, SapiWebView webView) {
    }
}
