/*
 * Parses a favorites-list response into a CollectNewsResponse holding the news list, a time value,
 * a has-more flag, errno and the raw body. When "data" is missing, the result gets an empty list,
 * time "0" and hasMore false.
 */
package com.baidu.news.af.api;

import com.baidu.common.LogUtil;
import com.baidu.news.model.CollectNews;
import com.baidu.news.request.BaseResult;
import com.baidu.news.request.ResponseParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class CollectNewsParser extends ResponseParser {

    @Override
    public BaseResult parse(String string) throws Throwable {
        JSONObject jobject = new JSONObject(string);

        ArrayList<CollectNews> newsList = new ArrayList<CollectNews>();
        String time = "0";

        int errNo = jobject.optInt("errno");
        if (jobject.has("data")) {
            JSONObject jData = jobject.getJSONObject("data");
            
            // "news" and "time" are each optional; a missing key keeps the empty list or the "0"
            // set above.
            if (jData.has("news")) {
                newsList = NewsJsonUtil.parseCollectNews(jData);
            }

            if (jData.has("time")) {
                time = jData.getString("time");
            }

            // optBoolean gives false when "hasmore" is absent or not a boolean.
            boolean hasMore = jData.optBoolean("hasmore");
            LogUtil.logLong("parser", "===createRefreshSuccess hasMore="
                    + hasMore);

            return new CollectNewsResponse(errNo, newsList, time, hasMore,
                    string);
        } else {
            return new CollectNewsResponse(errNo, newsList, "0", false, string);
        }
    }

}
