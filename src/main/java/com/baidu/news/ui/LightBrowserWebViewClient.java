/*
 * Drives the in-app browser's page handling: page start and finish toggle the progress view, the
 * progress bar and the reserved flag that LightBrowserChromeClient also clears, and link
 * navigation is decided here instead of by the WebView.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.common.LogUtil;

class LightBrowserWebViewClient extends WebViewClient {
    final LightBrowserActivity activity;

    LightBrowserWebViewClient(LightBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        try {
            super.onPageFinished(view, url);
            LogUtil.logNews("onPageFinished url = " + url);
            activity.progressBar.setProgress(100);
            activity.progressView.setVisibility(View.GONE);
            activity.reserved = false;
        } catch (Exception e) {
            // Errors while updating the views are printed and swallowed so they do not propagate
            // out of the WebView callback.
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        try {
            super.onPageStarted(view, url, favicon);
            LogUtil.logNews("onPageStarted url = " + url);
            activity.progressView.setVisibility(View.VISIBLE);
            activity.progressBar.setProgress(0);
            // reserved stays true until progress passes 20 or the page finishes.
            activity.reserved = true;
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.logNews("shouldOverrideUrlLoading url = " + url);
        // about:blank; and URLs without an http or https scheme fall through, and with the fixed
        // true return they are not loaded at all.
        if ("about:blank;".equals(url)) {
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            if (url.endsWith("") || url.endsWith("") || url.endsWith("")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setDataAndType(uri, "video/*");
                activity.startActivity(intent);
            } else {
                view.loadUrl(url);
            }
        }

        // Returning true tells the WebView the URL is handled, so it does not navigate by itself.
        return true;
    }
}
