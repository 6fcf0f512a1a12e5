/*
 * Parses a column listing into a ColumnResponse through the static parseColumn, which lets
 * JSONException reach its caller. Items come from data.list when present and from data.news
 * otherwise. Each item is wrapped in a News, and the whole list goes through
 * AppUtils.fillNewsListExtras before the response is built.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ColumnParser {
    public static ColumnResponse parseColumn(String json) throws JSONException {
        JSONObject outBeans = new JSONObject(json);
        int errno = outBeans.optInt("errno");
        if (outBeans.has("data")) {
            JSONObject data = outBeans.getJSONObject("data");
            String column = data.optString("column");
            String timestamp = data.optString("ts");
            boolean hasMore = data.optBoolean("has_more");
            ArrayList<News> columns = new ArrayList<News>();
            JSONArray items = new JSONArray();
            // getJSONArray throws when the key is absent, so a data object with neither list nor
            // news makes the whole parse fail.
            if (data.has("list")) {
                items = data.getJSONArray("list");
            } else {
                items = data.getJSONArray("news");
            }
            int count = items.length();
            for (int i = 0; i < count; i++) {
                JSONObject item = items.getJSONObject(i);
                News news = new News(item);
                columns.add(news);
            }

            AppUtils.fillNewsListExtras(columns);
            return new ColumnResponse(errno, columns, hasMore, timestamp,column);

        }
        // With no data key, the response has an empty list, hasMore false, and empty timestamp and
        // column name.
        return new ColumnResponse(errno, new ArrayList<News>(), false,"","");

    }
}
