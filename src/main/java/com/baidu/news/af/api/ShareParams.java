/*
 * Builds query parameters that describe a News for sharing. The URL is always sent, encoded. Title
 * and site are sent only when non-empty, and encoded. The timestamp is sent as time, unencoded,
 * when present. cuid comes last.
 */
package com.baidu.news.af.api;

import com.baidu.news.NewsApplication;
import com.baidu.news.model.News;
import com.baidu.news.request.RequestParams;
import com.baidu.news.util.AppUtils;

public class ShareParams extends RequestParams {
    private static final String TAG = "ay";

    public ShareParams(News news) {
        addQuery("url", AppUtils.urlEncode(news.url));
        if (!AppUtils.isEmpty(news.title)) {
            addQuery("title", AppUtils.urlEncode(news.title));
        }
        if (!AppUtils.isEmpty(news.site)) {
            addQuery("site", AppUtils.urlEncode(news.site));
        }
        if (!AppUtils.isEmpty(news.timestamp)) {
            addQuery("time", news.timestamp);
        }
        // add cuid
        addQuery("cuid", AppUtils.getCuid(NewsApplication.getContext()));
    }
}
