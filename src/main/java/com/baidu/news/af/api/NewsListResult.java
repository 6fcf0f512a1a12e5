/*
 * Holds the errno of a list request and the parsed news. The list given to the constructor
 * replaces the default empty one.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.News;
import com.baidu.news.request.BaseResult;

import java.util.ArrayList;

public class NewsListResult extends BaseResult {
    public ArrayList<News> newsList = new ArrayList<News>();

    public NewsListResult(int errorCode, ArrayList<News> list) {
        super(errorCode);
        newsList = list;
    }
}
