package com.baidu.news.twosession.model;

import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.model.News;

import java.util.ArrayList;
import java.util.List;

/**
 * A special-topic page's answer: its subject (null when the server has none) and its news, split
 * into those not shown before and those already shown.
 */
public class TwoSessionResult {
    public AttentionBean subject;
    public List<News> newsList = new ArrayList<News>();
    public List<News> newNewsList = new ArrayList<News>();
    public List<News> readNewsList = new ArrayList<News>();
}
