/*
 * Builds the body of a news report from six caller-supplied strings, each added under its own name
 * without checks.
 */
package com.baidu.news.af.api;

import com.baidu.news.request.RequestParams;

public class NewsReportRequest extends RequestParams {

    public NewsReportRequest(String nid, String from, String url, String urls, String bduss, String ext) {
        addBody("nid", nid);
        addBody("from", from);
        addBody("url", url);
        addBody("urls", urls);
        addBody("bduss", bduss);
        addBody("ext", ext);
    }

}
