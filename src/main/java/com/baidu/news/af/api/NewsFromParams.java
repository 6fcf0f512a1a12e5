/*
 * Builds a body with the given nid, from and type, plus the device cuid, which is read from the
 * application context when the object is created.
 */
package com.baidu.news.af.api;

import com.baidu.news.NewsApplication;
import com.baidu.news.request.BodyParams;
import com.baidu.news.util.AppUtils;

/**
 * 功能： 新闻来自哪
 */

public class NewsFromParams extends BodyParams {
    public NewsFromParams(String nid, String from, String type) {
        addBody("nid", nid);
        addBody("from", from);
        String cuid = AppUtils.getCuid(NewsApplication.getInstance().getApplicationContext());
        addBody("cuid", cuid);
        addBody("type", type);
    }
}
