/*
 * A product's sentiment summary: counts by kind, sample comments and monthly trend points. The
 * three lists start empty so they can be filled directly.
 */
package com.baidu.news.model;

import java.util.ArrayList;

/**
 * 舆情产品：名称、bid/pid、正面/中性/负面数量，正负面评论和按月的走势
 */
public class ProductInfo {

    public String name;

    public String bid;

    public String pid;

    public int goodCount;

    public int neutralCount;

    public int badCount;

    public ArrayList<Comment> goodComments = new ArrayList<Comment>();

    public ArrayList<Comment> badComments = new ArrayList<Comment>();

    /**
     * Each entry is one month's counts, in the order they were added.
     */
    public ArrayList<NewsItem> trendPoints = new ArrayList<NewsItem>();
}
