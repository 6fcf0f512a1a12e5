package com.baidu.news.ui;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Keeps every URL and script the app hands to a web view, in order (the page's part is played by tests). */
@Implements(WebView.class)
public class ShadowScriptWebView extends ShadowWebView {

    public final List<String> calls = new ArrayList<String>();

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        calls.add(url);
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        calls.add(script);
    }

    /** The last call that starts with the given script function (with or without "javascript:"). */
    public String lastCall(String function) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            String call = calls.get(i);
            if (call.startsWith(function + "(") || call.startsWith("javascript:" + function + "(")) {
                return call;
            }
        }
        return null;
    }
}
