/*
 * Keeps the first news of data.news in a SingleNewsItemResult; any further entries are dropped.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.News;
import com.baidu.news.request.BaseResult;
import com.baidu.news.request.ResponseParser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 功能： 单条新闻
 */
public class SingleNewsRequestParser extends ResponseParser {

    public BaseResult parse(String response) throws Throwable {
        JSONObject json=new JSONObject(response);
        int errno = json.optInt("errno");

        if(json.has("data")){
            // optJSONObject gives null when data is not an object, and parseNewsList then returns
            // an empty list, so such a response ends as -1 instead of throwing.
            JSONObject data = json.optJSONObject("data");
            ArrayList<News> list = NewsJsonUtil.parseNewsList(data);
            if(list.size()>0){
                return new SingleNewsItemResult(errno, list.get(0));
            }else{
                return new SingleNewsItemResult(-1, null);
            }
        }else{
            return new SingleNewsItemResult(errno, null);
        }
    }
}
