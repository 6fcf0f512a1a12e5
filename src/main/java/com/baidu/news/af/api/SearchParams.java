/*
 * Builds a search request. The query is URL-encoded into wd, ver 9 and the client version are
 * added as query parameters, and pd is added as a body field.
 */
package com.baidu.news.af.api;

import com.baidu.news.NewsApplication;
import com.baidu.news.request.RequestParams;
import com.baidu.news.util.AppUtils;

public class SearchParams extends RequestParams {

    public SearchParams(String query) {
        // put query
        addQuery("wd", AppUtils.urlEncode(query));

        // 添加接口版本号
        addQuery("ver", "9");
        //设置packageid
        addBody("pd", "newsplus");

        // 添加客户端版本号
        addQuery("sv", AppUtils.getVersionName(NewsApplication.getContext()));
    }
}
