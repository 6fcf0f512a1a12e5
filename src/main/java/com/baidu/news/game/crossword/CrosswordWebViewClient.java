package com.baidu.news.game.crossword;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.common.LogUtil;

import java.net.URLDecoder;

import org.json.JSONObject;

class CrosswordWebViewClient extends WebViewClient {
    final CrosswordFragment fragment;

    CrosswordWebViewClient(CrosswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i("Crossword", "Hybrid协议 = " + url);
        // Loading the URL here and returning true keeps every non-hybrid link inside this WebView.
        if (!url.startsWith("bdapi://hybrid?info=")) {
            // 其它协议非Hybrid协议，用webView加载
            view.loadUrl(url);
            return true;
        }
        // A hybrid URL from a page on another host is swallowed: it is neither dispatched nor
        // loaded.
        if (!isGameHost(view.getUrl())) {
            return true;
        }
        // For example, info=%7B%22action%22%3A%22login%22%2C%22args%22%3A%7B%7D%7D decodes to
        // {"action":"login","args":{}}.
        String params = url.substring("bdapi://hybrid?info=".length());
        try {
            // UTF-8转码
            JSONObject paramObj = new JSONObject(URLDecoder.decode(params, "UTF-8"));
            String action = paramObj.getString("action");
            // getJSONObject throws when args is missing or not an object, so such a call is only
            // logged.
            JSONObject args = paramObj.getJSONObject("args");
            if (action != null) {
                fragment.handleHybridAction(action, args);
            }
        } catch (Exception e) {
            LogUtil.logNews("Hybrid协议 e = " + e.toString());
        }
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // 给前端填充设备相关信息
        if (isGameHost(url)) {
            // Assigns the JSON object literal from buildDeviceInfo to window.device_info on each
            // finished page of the game host.
            view.loadUrl(String.format("javascript:window.device_info=%s", fragment.buildDeviceInfo()));
        }
        super.onPageFinished(view, url);
    }

    private boolean isGameHost(String pageUrl) {
        Bundle args = fragment.getArguments();
        String startUrl = args == null ? null : args.getString("display_url");
        if (startUrl == null || pageUrl == null) {
            return false;
        }
        String startHost = Uri.parse(startUrl).getHost();
        // Only hosts are compared, ignoring case, so scheme, port and path may differ. A URL with
        // no host never matches.
        return startHost != null && startHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }
}
