/*
 * Parses a paged news reply into a NewsPageResponse. It reads ts, total, hasmore, resetUpCount and
 * shortrefresh from data, and has NewsJsonUtil build the news list, topic banners and top news.
 * The raw content is stored as from.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.Banner;
import com.baidu.news.model.News;
import com.baidu.news.request.BaseResult;
import com.baidu.news.request.ResponseParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewsPageParser extends ResponseParser {

    @Override
    public BaseResult parse(String content) throws Throwable {
        JSONObject outBeans = new JSONObject(content);
        int errno = outBeans.optInt("errno");
        if (outBeans.has("data")) {
            JSONObject data = outBeans.getJSONObject("data");
            String timestamp = data.optString("ts");
            int total=data.optInt("total");
            boolean hasMore = data.optBoolean("hasmore");
            boolean resetUpCount=data.optBoolean("resetUpCount");
            boolean shortRefresh=data.optBoolean("shortrefresh");
            ArrayList<News> list = NewsJsonUtil.parseNewsList(data);
            ArrayList<Banner> columnItems = NewsJsonUtil.parseTopicBanners(data);
            ArrayList<News> topNews = NewsJsonUtil.parseTopNews(data);
            return new NewsPageResponse(total,resetUpCount, hasMore,errno, timestamp, list, columnItems, content,topNews,shortRefresh);
        }
        // With no data key, ts is 0 and the lists are empty. The other fields keep their
        // NewsPageResponse defaults: hasMore and resetUpCount are true, shortRefresh is false and
        // total is 0.
        return new NewsPageResponse(errno, "0", new ArrayList<News>(), new ArrayList<Banner>(), content);
    }

}
