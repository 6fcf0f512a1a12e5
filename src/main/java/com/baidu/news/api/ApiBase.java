/*
 * Gives API services one shared path for building URLs through UrlBuilder, plus the API base URL
 * and a fallback that is always null.
 */
package com.baidu.news.api;

import com.baidu.news.NewsApplication;
import com.baidu.news.util.UrlBuilder;
import com.baidu.news.util.UrlConstants;

/**
 * Api基类
 */
public abstract class ApiBase {

    public String loadValue(String key) {
        return UrlBuilder.getInstance(NewsApplication.getInstance()).build(key);
    }

    protected String getBaseUrl() {
        return UrlConstants.getApiBaseUrl();
    }

    public String getFallbackValue(String key) {
        return null;
    }
}
