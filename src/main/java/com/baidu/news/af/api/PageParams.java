/*
 * Builds a paging query: the news count per page, the timestamp, wf as 1 on Wi-Fi and 0 otherwise,
 * and the device cuid.
 */
package com.baidu.news.af.api;

import com.baidu.news.NewsApplication;
import com.baidu.news.request.RequestParams;
import com.baidu.news.util.AppUtils;

/**
 * 功能： 获得新闻列表的请求参数内容
 */

public class PageParams extends RequestParams {

    public PageParams(int newsCountPerPage, String newsTimeStamp, int refreshType, boolean connectWifi) {
        addQuery("rn", "" + newsCountPerPage);
        addQuery("time", newsTimeStamp);
        addQuery("wf", "" + (connectWifi ? 1 : 0));
        addQuery("cuid", AppUtils.getCuid(NewsApplication.getContext()));
    }

}
