/*
 * Builds a news list request entirely in the query: type, subtype and nid, the page number sent as
 * offset, and fixed pd, platform, ver and ln values.
 */
package com.baidu.news.af.api;

import com.baidu.news.request.BodyParams;

/**
 * 功能： 新闻列表请求参数
 */

public class NewsListParams extends BodyParams {
    public NewsListParams(int page, String type, String subtype, String nid) {
        addParams(page, type, subtype, nid);
    }

    private void addParams(int page, String type, String subtype, String nid) {
        addQuery("type", type);
        addQuery("subtype", subtype);
        addQuery("nid", nid);
        // The page is sent as given; page 2 becomes offset "2" and is not multiplied by a page
        // size.
        addQuery("offset", "" + page);
        addQuery("pd", "newsplus");
        addQuery("platform", "andriod");
        addQuery("ver", "1");
        addQuery("ln", String.valueOf(6));
    }
}
