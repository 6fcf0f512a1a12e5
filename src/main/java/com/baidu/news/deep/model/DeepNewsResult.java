package com.baidu.news.deep.model;

import com.baidu.news.model.News;

import java.util.ArrayList;

/**
 * One page of a paid reading list: its news and whether another page follows.
 */
public class DeepNewsResult {
    public boolean hasMore;
    public ArrayList<News> newsList;
}
