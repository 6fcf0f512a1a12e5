/*
 * Parses a news-list response into NewsListResponse2, keeping errno (0 when missing) and the list
 * parsed from "data", or an empty list when "data" is absent.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.News;
import com.baidu.news.request.BaseResult;
import com.baidu.news.request.ResponseParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewsListParser3 extends ResponseParser {

	@Override
	public BaseResult parse(String string) throws Throwable {
		JSONObject jobject = new JSONObject(string);

		int errNo = jobject.optInt("errno");
		if (jobject.has("data")) {
			JSONObject jData = jobject.getJSONObject("data");
			ArrayList<News> newsList = NewsJsonUtil.parseNewsList(jData);
			return new NewsListResponse2(errNo, newsList);
		} else {
			return new NewsListResponse2(errNo, new ArrayList<News>());
		}
	}
}
