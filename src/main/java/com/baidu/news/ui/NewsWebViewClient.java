/*
 * Decides which link loads inside the detail WebView and logs page-load timing.
 * shouldOverrideUrlLoading returns false while scripts are stopped, so the WebView loads the link
 * itself. For picture-display news it loads any URL that contains the news's displayUrl in the
 * same view. It passes every other link to fragment.interceptUrl, whose result decides whether the
 * WebView loads it. The remaining callbacks only log under the DetailTime tag.
 */
package com.baidu.news.ui;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.common.LogUtil;
import com.baidu.news.ui.NewsDetailFragment2.PageHolder;

class NewsWebViewClient extends WebViewClient {
    final NewsDetailFragment2 fragment;

    NewsWebViewClient(NewsDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("nt", "shouldOverrideUrlLoading() url = " + url);
        LogUtil.logLong("NewsDetailFragment", "===== shouldOverrideUrlLoading url:" + url);
        if (fragment.isScriptStopped) {
            LogUtil.logLong("NewsDetailFragment", "===== stop shouldOverrideUrlLoading url:" + url);
            return false;
        }
        // The view's tag carries its PageHolder and may be null. interceptUrl receives it
        // either way.
        PageHolder entry = (PageHolder) view.getTag();
        if (entry != null && entry.news != null && entry.news.isPictureDisplay()) {
            // A matching URL is loaded in this view and true is returned, so interceptUrl never
            // sees it.
            if (url.contains(entry.news.displayUrl)) {
                view.loadUrl(url);
                return true;
            }
        }
        // The boolean from interceptUrl is returned as is: true consumes the link, and false lets
        // the WebView load it.
        return fragment.interceptUrl(entry, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtil.logLong("DetailTime", "onPageStarted url: " + url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        LogUtil.logLong("DetailTime", "onLoadResource url: " + url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtil.logLong("DetailTime", "onPageFinished url: " + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                       String failingUrl) {
        LogUtil.logLong("DetailTime",
                "onReceivedError url: " + failingUrl + " error: " + errorCode);
    }
}
