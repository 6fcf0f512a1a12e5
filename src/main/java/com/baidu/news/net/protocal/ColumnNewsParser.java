/*
 * Turns one column's JSON object into News items tagged with the column name. Each entry is built
 * as a HotSubjectNews and kept only if isValid passes.
 */
package com.baidu.news.net.protocal;

import com.baidu.news.model.HotSubjectNews;
import com.baidu.news.model.News;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 热点专题栏目解析：栏目的 "news" 数组中的每条新闻都记下所属栏目名
 */
public class ColumnNewsParser {

    /**
     * Entries that are not objects, or news without an id or title, are skipped.
     */
    public static ArrayList<News> parseNewsList(JSONObject column, String columnName) throws JSONException {
        ArrayList<News> newsList = new ArrayList<News>();
        // A null column, or a news key that is missing or is not an array, gives an empty list
        // rather than null.
        JSONArray array = column == null ? null : column.optJSONArray("news");
        if (array == null) {
            return newsList;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                continue;
            }
            HotSubjectNews news = new HotSubjectNews(item);
            if (!news.isValid()) {
                continue;
            }
            // Set after the validity check, so every kept item carries the columnName that was
            // passed in, even if it is null.
            news.tabName = columnName;
            newsList.add(news);
        }
        return newsList;
    }
}
