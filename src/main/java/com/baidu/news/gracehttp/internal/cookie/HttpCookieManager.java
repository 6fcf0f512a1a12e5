package com.baidu.news.gracehttp.internal.cookie;

import java.util.List;

/**
 * Cookie管理
 */
public interface HttpCookieManager {

    /**
     * 当从服务器获取cookie时，检测cookie是否要存储
     */
    boolean shouldAcceptCookie(String url, String cookie);

    /**
     * 当向服务器发送cookie时，检测cookie是否要发送
     */
    boolean shouldSendCookie(String url, String cookie);

    /**
     * 存储cookie
     */
    void storeCookie(String url, List<String> cookie);

    /**
     * 取得某url的cookie，形如：cookie.cookieName=cookieValue; cookie2.cookieName2=cookieValue2
     */
    String getCookie(String url);
}
