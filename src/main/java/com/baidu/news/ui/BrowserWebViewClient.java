/*
 * Drives page loading in the browser WebView. onPageStarted and onPageFinished show and hide the
 * activity's progress view and set or clear pageLoadedFlag. After a page loads, the activity's
 * share data is rewritten to that page's title and URL. Every link the page follows goes through
 * doShouldOverrideUrlLoading, which loads web pages in the same view, opens video files in an
 * external player and launches whitelisted app links as intents.
 */
package com.baidu.news.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.common.LogUtil;
import com.baidu.news.dynamicso.AppCommonCache;
import com.baidu.news.model.NewsShareData;
import com.baidu.news.model.UrlShareData;

import java.net.URISyntaxException;

class BrowserWebViewClient extends WebViewClient {

    final BrowserActivity activity;

    BrowserWebViewClient(BrowserActivity activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Any exception in this callback is printed and swallowed, so a failure here does not
        // propagate out of the WebView callback.
        try {
            super.onPageFinished(view, url);
            LogUtil.logNews("onPageFinished url = " + url);
            activity.progressBar.setProgress(100);
            activity.progressView.setVisibility(View.GONE);
            activity.pageLoadedFlag = false;
            String title = view.getTitle();
            String realUrl = view.getUrl();
            // Share data is rewritten only when the loaded URL differs from the one the activity
            // opened. Example: a browser opened on page A that follows a link to page B gets B's
            // title and URL, while reloading A leaves them untouched.
            if (!TextUtils.isEmpty(title)
                    && !TextUtils.isEmpty(realUrl)
                    && !realUrl.equals(activity.url)) {
                // News share data also gets its display type set to "2". URL share data gets the
                // URL as its content and an empty image URL, so the previous page's image is not
                // shared with the new page.
                if (activity.shareData instanceof NewsShareData) {
                    ((NewsShareData)activity.shareData).news.title = title;
                    ((NewsShareData)activity.shareData).news.url = realUrl;
                    ((NewsShareData)activity.shareData).news.displayUrl = realUrl;
                    ((NewsShareData)activity.shareData).news.displayType = "2";
                } else if (activity.shareData instanceof UrlShareData) {
                    ((UrlShareData)activity.shareData).title = title;
                    ((UrlShareData)activity.shareData).url = realUrl;
                    ((UrlShareData)activity.shareData).content = realUrl;
                    ((UrlShareData)activity.shareData).imageUrl = "";
                }
            }
        } catch (Exception e) {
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
            activity.pageLoadedFlag = true;
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view,
            WebResourceRequest request) {
        // Newer WebView versions pass a request object; its URL is turned into a string and
        // handled exactly like the String overload.
        String url = String.valueOf(request.getUrl());
        doShouldOverrideUrlLoading(view, url);
        // Both overloads return true, so the WebView never loads a URL by itself;
        // doShouldOverrideUrlLoading decides whether the URL is loaded, handed to another app or
        // dropped.
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        doShouldOverrideUrlLoading(view, url);
        return true;
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    private void doShouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.logNews("shouldOverrideUrlLoading url = " + url);

        if ("about:blank;".equals(url)) {
            return;
        }

        // Only http and https URLs stay in the browser. Any other scheme is launched only if the
        // app-wide whitelist accepts it, and is otherwise dropped without a message.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            // The match is on the last characters of the URL, so a video link with a query string
            // after the extension is loaded as a page instead.
            if (url.endsWith(".3gp") ||
                    url.endsWith(".mp4") ||
                    url.endsWith(".flv")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), "video/*");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            } else {
                view.loadUrl(url);
            }
        } else if (AppCommonCache.getInstance().isWhiteListed(url)) {
            try {
                // URI_INTENT_SCHEME parses intent-style URIs into a full Intent. NEW_TASK is set
                // so the target app starts in its own task.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (URISyntaxException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            } catch (ActivityNotFoundException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
