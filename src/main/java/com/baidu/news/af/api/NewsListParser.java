/*
 * Turns a news list response into a NewsListResult. errno defaults to 0, each entry of data.news
 * becomes a News through NewsJsonUtil.parseNewsList, and a response without data yields an empty
 * list rather than null.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.News;
import com.baidu.news.request.BaseResult;
import com.baidu.news.request.ResponseParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewsListParser extends ResponseParser {
    private static final String TAG = "au";

    public BaseResult parse(String response) throws Throwable {
        JSONObject json = new JSONObject(response);
        int errno = json.optInt("errno");
        if (json.has("data")) {
            JSONObject data = json.getJSONObject("data");
            ArrayList<News> newsList = NewsJsonUtil.parseNewsList(data);
            return new NewsListResult(errno, newsList);
        } else {
            return new NewsListResult(errno, new ArrayList<News>());
        }
    }
}
