package com.android.router.scheme.inter;

import com.android.router.scheme.Route;
import com.android.router.scheme.BundleParam;
import com.android.router.scheme.ExtraParam;

/**
 * 新闻相关的路由接口
 */
public interface NewsRouteApi {

    /**
     * 打开相关新闻
     */
    @Route(url = "smartnews://news.example/related")
    void openRelatedNews(@ExtraParam(key = "nid") String nid,
            @ExtraParam(key = "news_from") int from,
            @ExtraParam(key = "related_index") String type);

    /**
     * 打开浏览页
     */
    @Route(url = "smartnews://news.example/browser")
    void openTopicPage(@ExtraParam(key = "column_id") int column_id, 
            @ExtraParam(key = "topic_name") String topic_id,
            @ExtraParam(key = "url") String url,
            @ExtraParam(key = "key_close_to_right") boolean close_to_right,
            @BundleParam(key = "object") ParcelableParam param);
}
