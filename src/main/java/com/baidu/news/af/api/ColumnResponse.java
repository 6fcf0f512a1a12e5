/*
 * Holds a parsed column page: the errno through BaseResult, the news list, whether more pages
 * exist, the ts value and the column name. The constructor sets only these fields, so sections and
 * column keep their null defaults.
 */
package com.baidu.news.af.api;

import android.util.Pair;

import com.baidu.news.model.News;
import com.baidu.news.request.BaseResult;

import java.util.ArrayList;

public class ColumnResponse extends BaseResult{
    public ArrayList<Pair<Object, ArrayList<News>>> sections = null;
    public String column = null;
    public ArrayList<News> news = null;
    public boolean hasMore = false;
    public String timestamp;
    public String columnName;

    public ColumnResponse(int errno, ArrayList<News> news, boolean hasMore, String timestamp,String columnName){
        super(errno);
        this.news = news;
        this.hasMore = hasMore;
        this.timestamp = timestamp;
        this.columnName = columnName;
    }
}
