/*
 * Reads one news item from a response. data.news is parsed with NewsJsonUtil.parseNewsList, and
 * only its first entry is kept in a SingleNewsResult.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.News;
import com.baidu.news.request.BaseResult;
import com.baidu.news.request.ResponseParser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 功能： 单条新闻解析
 */

public class SingleNewsParser extends ResponseParser {
    public BaseResult parse(String response) throws Throwable {
        JSONObject json = new JSONObject(response);
        int errno = json.optInt("errno");

        if (json.has("data")) {
            JSONObject data = json.getJSONObject("data");
            ArrayList<News> list = NewsJsonUtil.parseNewsList(data);
            if (list != null && list.size() > 0) {
                return new SingleNewsResult(errno, list.get(0));
            } else {
                // An empty news list is reported as -1, whatever errno said, while a missing data
                // keeps errno; both give a null news.
                return new SingleNewsResult(-1, null);
            }
        } else {
            return new SingleNewsResult(errno, null);
        }
    }
}
