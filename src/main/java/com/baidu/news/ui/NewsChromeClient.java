/*
 * Web chrome client for the detail page that ignores progress updates.
 */
package com.baidu.news.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class NewsChromeClient extends WebChromeClient {
    final NewsDetailFragment2 fragment;

    NewsChromeClient(NewsDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
