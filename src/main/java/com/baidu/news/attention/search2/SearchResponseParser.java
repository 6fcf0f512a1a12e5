/*
 * Turns a search reply body into a SearchResponse. parseKeywords reads data as an array of
 * strings, and parseNewsPage reads data as an object holding hasmore and a news list. Both read
 * errno with optInt, so it is 0 when absent, and both return a response carrying only errno when
 * data is missing.
 */
package com.baidu.news.attention.search2;

import com.baidu.news.model.News;
import com.baidu.news.request.ResponseParser;
import com.baidu.news.af.api.NewsJsonUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResponseParser extends ResponseParser {
    public ArrayList<News> newsList = new ArrayList<News>();

    public SearchResponse parseKeywords(String body) throws Throwable {
        JSONObject root = new JSONObject(body);
        int errno = root.optInt("errno");
        SearchResponse response = null;

        // For example, a body of {"errno":0,"data":["a","b"]} yields the keywords [a, b] with
        // errno 0.
        if (root.has("data")) {
            ArrayList<String> keywords = new ArrayList<String>();
            JSONArray keywordArray = root.getJSONArray("data");
            int len = keywordArray.length();

            for (int i = 0; i < len; ++i) {
                String keyword = keywordArray.getString(i);
                keywords.add(keyword);
            }
            response = new SearchResponse(errno).setKeywords(keywords);
        }

        if (response == null) {
            response = new SearchResponse(errno);
        }
        return response;
    }

    public SearchResponse parseNewsPage(String body) throws Throwable {
        JSONObject root = new JSONObject(body);
        int errno = root.optInt("errno");
        SearchResponse response = null;

        // A data value that is not an object makes getJSONObject throw, and that exception leaves
        // through throws Throwable instead of becoming an empty response.
        if (root.has("data")) {
            JSONObject dataObj = root.getJSONObject("data");
            boolean hasmore = dataObj.optBoolean("hasmore");
            ArrayList<News> newsList = NewsJsonUtil.parseNewsList(dataObj);

            // Every item on the page is given newsType 7 before the response is built.
            for (int i = 0; i < newsList.size(); ++i) {
                newsList.get(i).newsType = 7;
            }
            response = new SearchResponse(errno).setNewsPage(hasmore, newsList);
        }

        if (response == null) {
            response = new SearchResponse(errno);
        }
        return response;
    }
}
