/*
 * Turns a raw feed response string into a FeedResponse. The errno comes from the top level, while
 * the paging flags, the total and both item lists come from the nested data object. Parsing of the
 * lists is handed to NewsJsonUtil.
 */
package com.baidu.news.net.feed;

import com.baidu.news.model.News;
import com.baidu.news.model.NewsGoldItem;
import com.baidu.news.request.BaseResult;
import com.baidu.news.request.ResponseParser;
import com.baidu.news.af.api.NewsJsonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

public class FeedResponseParser extends ResponseParser {
    private static final String TAG = "b";

    @Override
    public BaseResult parse(String response) throws Throwable {
        // Malformed JSON makes this constructor throw, and parse passes that on through its throws
        // clause.
        JSONObject jsonObject = new JSONObject(response);
        int errno = jsonObject.optInt("errno");
        if (jsonObject.has("data")) {
            JSONObject data = jsonObject.getJSONObject("data");
            // 是否还有更多数据
            boolean hasMore = data.optBoolean("hasmore");
            // 是否重置上滑刷新次数
            boolean reset = data.optBoolean("resetUpCount");
            // A missing total reads as 0, and missing flags read as false.
            int total = data.optInt("total", 0);
            ArrayList<News> news = NewsJsonUtil.parseNewsList(data);
            ArrayList<NewsGoldItem> goldItems = NewsJsonUtil.parseNewsGoldItems(data);

            return new FeedResponse(errno, news, goldItems, hasMore, reset, total);
        }

        // With no data object, both lists are null, hasMore is true and total is 0, so callers
        // must null-check the lists.
        return new FeedResponse(errno, null, null, true, false, 0);
    }

}
