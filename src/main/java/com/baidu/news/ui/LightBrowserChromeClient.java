/*
 * Mirrors the WebView's load progress on the activity's progress bar.
 */
package com.baidu.news.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class LightBrowserChromeClient extends WebChromeClient {

    final LightBrowserActivity activity;

    LightBrowserChromeClient(LightBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        activity.progressBar.setProgress(newProgress);
        // reserved is set when a page starts loading; here it is cleared once progress passes 20,
        // and onPageFinished also clears it.
        if (activity.reserved) {
            if (newProgress > 20) {
                activity.reserved = false;
            }
        }
    }
}
