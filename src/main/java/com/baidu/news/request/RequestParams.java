/*
 * Keeps a request's query and body entries in two separate maps. Subclasses fill them in their
 * constructors, and request code reads them through getQuery and getBody.
 */
package com.baidu.news.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能： 网络请求请求参数内容
 */
public abstract class RequestParams {

    /**
     * query的键和值
     */
    private final Map<String, String> queryParams = new HashMap<String, String>();

    /**
     * body的键和值
     */
    private final Map<String, String> bodyParams = new HashMap<String, String>();

    /**
     * 添加query参数的请求值
     *
     * @param key
     * @param value
     */
    protected void addQuery(String key, String value) {
        // A repeated key replaces the earlier value, since the map holds one value per key.
        queryParams.put(key, value);
    }

    /**
     * 添加body参数的请求值
     *
     * @param key
     * @param value
     */
    protected void addBody(String key, String value) {
        bodyParams.put(key, value);
    }

    /**
     * 获取所有query参数
     *
     * @return
     */
    public Map<String, String> getQuery() {
        // Returns the map itself, not a copy, so changes made by a caller show up in later reads.
        return queryParams;
    }

    /**
     * 获取所有body参数
     *
     * @return
     */
    public Map<String, String> getBody() {
        return bodyParams;
    }


}
