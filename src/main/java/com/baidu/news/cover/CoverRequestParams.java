package com.baidu.news.cover;

import com.baidu.news.AppContextApplication;
import com.baidu.news.util.AppUtils;

/**
 * Sent with each cover request: screen width and height as strings, the device cuid, and ver fixed
 * at "1".
 */
public class CoverRequestParams extends com.baidu.news.request.QueryParams {
    public CoverRequestParams() {
        addQuery("width", AppUtils.getScreenWidth(AppContextApplication.getAppContext()) + "");
        addQuery("height", AppUtils.getScreenHeight(AppContextApplication.getAppContext()) + "");
        addQuery("cuid", AppUtils.getCuid(AppContextApplication.getAppContext()));
        addQuery("ver", "1");
    }
}
