/*
 * Parses the background-picture reply JSON into a BgPicResponse, treating a missing data object as
 * no pictures.
 */
package com.baidu.news.tts.immerse.response;

import com.baidu.news.af.api.NewsJsonUtil;
import com.baidu.news.request.BaseResult;
import com.baidu.news.request.ResponseParser;
import com.baidu.news.tts.immerse.background.NewsBgPicData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BgPicResponseParser extends ResponseParser {

    public BaseResult parse(String content) throws Throwable {
        // Invalid JSON throws here; errno and timestamp use optional reads, so a missing errno
        // counts as 0, which callers treat as success.
        JSONObject response = new JSONObject(content);
        int errno = response.optInt("errno");
        String timestamp = response.optString("timestamp");

        if (response.has("data")) {
            List<NewsBgPicData> pics = NewsJsonUtil.parseBackgroundPics(response.getJSONObject("data"));
            return new BgPicResponse(errno, timestamp, pics, content);
        } else {
            return new BgPicResponse(errno, timestamp, new ArrayList<NewsBgPicData>(), content);
        }
    }

}
