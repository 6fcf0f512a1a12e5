/*
 * Converts between the news-feed JSON and NewsFeedResponse. parse reads the cursor "st", the
 * "hasmore" flag, the news list and the topic banners from "data"; serialize writes the same
 * fields back in that layout. A missing "data" gives cursor "0", hasMore false and empty lists.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.Banner;
import com.baidu.news.model.News;
import com.baidu.news.request.BaseResult;
import com.baidu.news.request.ResponseParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewsFeedParser extends ResponseParser {

    @Override
    public BaseResult parse(String string) throws Throwable {
        JSONObject jobject = new JSONObject(string);

        int errNo = jobject.optInt("errno");
        if (jobject.has("data")) {
            JSONObject jData = jobject.getJSONObject("data");

            // optString gives "" when "st" is absent, which differs from the "0" used when "data"
            // itself is missing.
            String cursor = jData.optString("st");
            boolean hasMore = jData.optBoolean("hasmore");

            ArrayList<News> newsList = NewsJsonUtil.parseNewsList(jData);
            ArrayList<Banner> extras = NewsJsonUtil.parseTopicBanners(jData);
            return new NewsFeedResponse(errNo, hasMore, cursor, newsList,
                    extras, string);
        } else {
            return new NewsFeedResponse(errNo, false, "0",
                    new ArrayList<News>(), new ArrayList<Banner>(), string);
        }
    }
    
    /**
     * Writes errno and the data fields but not the raw json field, so parsing the output gives a
     * response whose json is this new text.
     */
    public String serialize(NewsFeedResponse response) throws Throwable {
        JSONObject jobject = new JSONObject();
        
        jobject.put("errno", response.errorCode);
        
        JSONObject jData = new JSONObject();
        jobject.put("data", jData);
        
        jData.put("st", response.cursor);
        jData.put("hasmore", response.hasMore);
        NewsJsonUtil.putNewsList(jData, response.newsList);
        NewsJsonUtil.putTopicBanners(jData, response.extraItems);
        
        return jobject.toString();
    }
}
