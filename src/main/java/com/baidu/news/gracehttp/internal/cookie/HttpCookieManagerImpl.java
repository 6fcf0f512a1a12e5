/*
 * Implements cookie policy and storage on top of the platform's WebView cookie store, so cookies
 * saved here are the ones WebView sees. A cookie is accepted unless it is empty, and cookies
 * containing "bduss=" are accepted only when needSaveBduss is set. Every cookie is allowed to be
 * sent. Errors from the platform store are printed and swallowed.
 */
package com.baidu.news.gracehttp.internal.cookie;

import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;

public class HttpCookieManagerImpl implements HttpCookieManager {
    private static final String BDUSS_EQUAL_CONSTANT_LOWERCASE = "bduss=";
    //考虑承载到web端是否需要同步
    private boolean needSync;
    private boolean needSaveBduss;

    public HttpCookieManagerImpl(boolean needSync, boolean needSaveBduss) {
        this.needSync = needSync;
        this.needSaveBduss = needSaveBduss;
    }

    @Override
    public boolean shouldAcceptCookie(String url, String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return false;
        }
        //bduss是否需要存储,需要根据需求而定
        if (needSaveBduss || !isBdussCookie(cookie)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isBdussCookie(String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return false;
        }
        // The match is a case-insensitive substring match: "BDUSS=abc; path=/" matches, and so
        // does any string with those letters followed by '=' anywhere in it.
        return (cookie.toLowerCase().indexOf(BDUSS_EQUAL_CONSTANT_LOWERCASE) >= 0);
    }

    @Override
    public boolean shouldSendCookie(String url, String cookie) {
        return true;
    }

    @Override
    public void storeCookie(String url, List<String> cookie) {
        try {
            if (cookie != null && cookie.size() > 0) {
                android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
                for (String item : cookie) {
                    cookieManager.setCookie(url, item);
                }
                // With needSync set, CookieSyncManager pushes the new cookies out once, after all
                // items are set.
                if (needSync) {
                    //cookie需要同步到webView
                    CookieSyncManager.getInstance().sync();
                }
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public String getCookie(String url) {
        try {
            // The platform store returns null when the URL has no cookies, so callers must handle
            // null as well as the "" fallback.
            return android.webkit.CookieManager.getInstance().getCookie(url);
        } catch (Throwable t) {
            //忽略一般可能的异常，再试一次
            try {
                return android.webkit.CookieManager.getInstance().getCookie(url);
            } catch (Throwable t2) {
                ThrowableExtension.printStackTrace(t2);
            }
        }

        return "";
    }
}
