/*
 * Builds the body for deleting a favorited news item from nid, bduss and ext, added as given with
 * no checks.
 */
package com.baidu.news.af.api;

import com.baidu.news.request.RequestParams;

/**
 * 删除收藏的新闻
 * 
 * 
 */
public class CollectNewsDeleteRequest extends RequestParams {

    public CollectNewsDeleteRequest(String nid, String bduss, String ext) {
        addBody("nid", nid);
        addBody("bduss", bduss);
        addBody("ext", ext);
    }

}
