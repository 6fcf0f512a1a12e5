/*
 * Turns an interest response into an InterestResult. errno is read as 0 when missing, and the
 * interests come from NewsJsonUtil.parseInterests on the data object; a response without data
 * gives an empty list.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.Interest;
import com.baidu.news.request.BaseResult;
import com.baidu.news.request.ResponseParser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 功能： 兴趣解析
 */

public class InterestParser extends ResponseParser {

    public BaseResult parse(String response) throws Throwable {
        JSONObject json = new JSONObject(response);
        int errno = json.optInt("errno");

        if (json.has("data")) {
            // getJSONObject throws when data is present but is not an object, and that exception
            // leaves parse.
            JSONObject data = json.getJSONObject("data");
            ArrayList<Interest> interests = NewsJsonUtil.parseInterests(data);
            return new InterestResult(errno).setInterests(interests);
        } else {
            return new InterestResult(errno).setInterests(new ArrayList<Interest>());
        }
    }

}
