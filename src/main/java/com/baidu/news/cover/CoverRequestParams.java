/*
 * Builds the cover request query from the device's screen width and height, its cuid and a fixed
 * ver of 1.
 */
package com.baidu.news.cover;

import com.baidu.news.NewsApplication;
import com.baidu.news.util.AppUtils;

public class CoverRequestParams extends com.baidu.news.request.QueryParams {
    public CoverRequestParams() {
        addQuery("width", AppUtils.getScreenWidth(NewsApplication.getContext()) + "");
        addQuery("height", AppUtils.getScreenHeight(NewsApplication.getContext()) + "");
        addQuery("cuid", AppUtils.getCuid(NewsApplication.getContext()));
        addQuery("ver", "1");
    }
}
