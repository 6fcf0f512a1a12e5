/*
 * Holds one page of news with its banners, top news, total count, paging flag and refresh flags.
 * The raw reply text sits in from.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.Banner;
import com.baidu.news.model.News;
import com.baidu.news.request.BaseResult;

import java.util.ArrayList;

public class NewsPageResponse extends BaseResult {

    public String timestamp = "";
    public String from = "";
    public ArrayList<News> news = new ArrayList<News>();
    public ArrayList<Banner> items = new ArrayList<Banner>();
    public ArrayList<News> topNews = new ArrayList<News>();
    /**
     * hasMore and resetUpCount default to true and shortRefresh to false; only the long
     * constructor overrides them.
     */
    public boolean hasMore = true;
    public boolean shortRefresh = false;
    public boolean resetUpCount=true;
    public int total;

    public NewsPageResponse(int code, String timestamp, ArrayList<News> news, ArrayList<Banner> bottomitems, String from) {
        super(code);
        this.timestamp = timestamp;
        this.news = news;
        this.items = bottomitems;
        this.from = from;
    }

    /**
     * The arguments are not in field order: total, resetUpCount and hasMore come before code, and
     * shortRefresh comes last, after topNews.
     */
    public NewsPageResponse(int total,boolean resetUpCount,boolean hasMore,int code, String timestamp, ArrayList<News> news,
            ArrayList<Banner> bottomitems, String from, ArrayList<News> topNews,boolean shortRefresh) {
        super(code);
        this.timestamp = timestamp;
        this.news = news;
        this.items = bottomitems;
        this.from = from;
        this.hasMore = hasMore;
        this.shortRefresh = shortRefresh;
        this.resetUpCount=resetUpCount;
        this.topNews=topNews;
        this.total=total;

    }
}
