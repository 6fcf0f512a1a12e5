/*
 * Parses a detail response into the News given to the constructor. Its tags are read from data
 * with parseTag, and the result carries that same object plus the data as text, or an empty string
 * when data is absent.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.News;
import com.baidu.news.request.BaseResult;
import com.baidu.news.request.ResponseParser;

import org.json.JSONObject;

/**
 * 功能： 新闻详情解析
 */

public class NewsDetailParser extends ResponseParser {
    public News news;

    public NewsDetailParser(News newsItem) {
        news = newsItem;
    }

    public BaseResult parse(String response) throws Throwable {
        JSONObject json = new JSONObject(response);
        int errno = json.optInt("errno");

        if (json.has("data")) {
            JSONObject data = json.getJSONObject("data");
            news.parseTag(data);
            return new NewsDetailResult(errno, news, data.toString());
        } else {
            return new NewsDetailResult(errno, news, "");
        }
    }
}
