/*
 * Supplies the app's base and page URLs. Methods backed by ServerConfig read its field on every
 * call, so a changed config applies on the next call; the home, H5, error page and default image
 * addresses are fixed strings.
 */
package com.baidu.news.util;

import com.baidu.news.ServerConfig;

public class UrlConstants {

    public static String getApiBaseUrl() {
        return ServerConfig.apiBaseUrl;
    }

    public static String getWebBaseUrl() {
        return ServerConfig.apiBaseUrl;
    }

    public static String getStaticBaseUrl() {
        return ServerConfig.clogUrl;
    }

    public static String getArticlesUrl() {
        // No separator is inserted here, so the share base URL must end with a slash for these
        // paths to join correctly.
        return getRootUrl() + "articles/";
    }

    public static String getVideosUrl() {
        return getRootUrl() + "videos/";
    }

    public static String getRootUrl() {
        return ServerConfig.shareBaseUrl;
    }

    public static String getHomeUrl() {
        return "https://m.portal.example";
    }

    public static String getNewsH5Url() {
        return "https://m.news.portal.example/news?";
    }

    public static String getErrorPageUrl() {
        return "https://wap.portal.example/static/news/app/errorMessage.html";
    }

    public static String getDefaultImageUrl() {
        return "https://news.portal.example/z/resource/news.jpeg";
    }

    /** The help page that tells a reader why they may not comment. */
    public static String getBannedHelpUrl() {
        return getWebBaseUrl() + "help/banned";
    }

    private static int version = 0;
}
