/*
 * Builds a request whose only entry is the given nid, as a query value.
 */
package com.baidu.news.af.api;

import com.baidu.news.request.RequestParams;

/**
 * 功能： 根据nid获取新闻
 */

public class NidParams extends RequestParams {
    public NidParams(String nid) {
        addQuery("nid", nid);
    }
}
