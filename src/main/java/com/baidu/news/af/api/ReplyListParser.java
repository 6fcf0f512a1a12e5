/*
 * Parses a reply list into a ReplyListResponse. NewsJsonUtil.parseBigEventList builds the
 * NewsComment2 items from data, and the raw content is kept as from.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.NewsComment2;
import com.baidu.news.request.BaseResult;
import com.baidu.news.request.ResponseParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReplyListParser extends ResponseParser{

    @Override
    public BaseResult parse(String content) throws Throwable {
        JSONObject outBeans = new JSONObject(content);
        int errno = outBeans.optInt("errno");
        if (outBeans.has("data")) {
            JSONObject data = outBeans.getJSONObject("data");
            String timestamp = data.optString("ts");
            boolean hasMore = data.optBoolean("hasmore");
            ArrayList<NewsComment2> items = NewsJsonUtil.parseBigEventList(data);
            return new ReplyListResponse(hasMore, errno, timestamp, items, content);
        }
        // With no data key, ts is 0, the list is empty and hasMore keeps its default of true.
        return new ReplyListResponse(errno, "0", new ArrayList<NewsComment2>(),
                content);
    }
}
