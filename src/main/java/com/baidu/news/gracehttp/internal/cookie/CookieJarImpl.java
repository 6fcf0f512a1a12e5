/*
 * Bridges OkHttp's cookie hooks to an HttpCookieManager, which owns storage and policy. For
 * responses, each cookie's header string must pass a character check and the manager's accept
 * rule, and the cookies that pass are stored under the full URL. For requests, the manager's one
 * cookie string for the URL is split on ';' into name/value pairs and rebuilt as OkHttp cookies. A
 * null manager makes both hooks no-ops.
 */
package com.baidu.news.gracehttp.internal.cookie;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.internal.Util;

/**
 * 基于OkHttp的CookieJar的实现,完成cookie的存储
 */
public class CookieJarImpl implements CookieJar {
    private HttpCookieManager cookieManager;

    public CookieJarImpl(HttpCookieManager cookieManager) {
        this.cookieManager = cookieManager;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        if (null == cookieManager) {
            return;
        }
        List<String> needStoreCookies=new ArrayList<String>();
        String urlStr = url.toString();
        for (Cookie item : cookies) {
            String cookiestr = item.toString();
            if (checkCookie(cookiestr) && cookieManager.shouldAcceptCookie(urlStr, cookiestr)) {
                needStoreCookies.add(cookiestr);
            }
        }
        // Runs even if every cookie was filtered out, and then passes an empty list.
        cookieManager.storeCookie(url.toString(), needStoreCookies);
    }

    private boolean checkCookie(String cookie) {
        if (TextUtils.isEmpty(cookie)) {
            return false;
        }
        //检查cookie中是否含特殊字符
        int N = cookie.length();
        // reject control characters below 0x20 (except tab) and any character >= 0x7f
        for (int i = 0; i < N; i++) {
            char c = cookie.charAt(i);
            if ((c < 0x20 /* ' ' */
                    && c != '\t') || c >= 0x7f) {
                return false;
            }
        }
        return true;
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
        List<Cookie> list = new ArrayList<Cookie>();
        if (null == cookieManager) {
            return list;
        }
        // A null or empty string both yield the empty list.
        String cookie = cookieManager.getCookie(httpUrl.toString());
        if (TextUtils.isEmpty(cookie)) {
            return list;
        }
        list.addAll(getCookies(httpUrl, cookie));
        return list;
    }

    private List<Cookie> getCookies(HttpUrl url, String cookie) {
        List<Cookie> list = new ArrayList<Cookie>();
        final int length = cookie.length();
        // Using cookies splitter
        int pos = 0;
        int end;
        while (pos < length) {
            // delimiterOffset returns the limit when no delimiter is found, so the last pair runs
            // to the end of the string.
            end = Util.delimiterOffset(cookie, pos, length, ';');

            int delim = Util.delimiterOffset(cookie, pos, end, '=');
            String name = Util.trimSubstring(cookie, pos, delim);

            String value;
            // A segment without '=' gets an empty value: "a=1; b" yields a=1 and b with value "".
            if (delim < end) {
                value = Util.trimSubstring(cookie, delim + 1, end);
            } else {
                value = "";
            }

            // strip surrounding double quotes from the cookie value
            if (value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            // Empty names, as from ";;", are skipped. Each cookie is bound to the request host
            // because the stored string carries no domain.
            if (!TextUtils.isEmpty(name) && cookieManager.shouldSendCookie(url.toString(), name)) {
                list.add(new Cookie.Builder().name(name).value(value).domain(url.host()).build());
            }
            pos = end + 1;
        }
        return list;
    }
}
