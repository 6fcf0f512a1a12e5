package com.baidu.news.attention.data;

import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.model.News;

import java.util.ArrayList;

/**
 * One page of the follow home ("attentionnews"): the reader's followed items, their news (pinned
 * news apart) and whether a next page exists.
 */
public class AttentionLoadResult {
    public ArrayList<AttentionBean> attentions;
    public ArrayList<News> newsList;
    public ArrayList<News> topNewsList;
    public boolean canLoadNext;
}
