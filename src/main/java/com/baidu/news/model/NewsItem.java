/*
 * One month's positive, neutral and negative counts on the sentiment trend chart.
 */
package com.baidu.news.model;

/**
 * 舆情走势图上的一个月：正面、中性、负面的数量
 */
public class NewsItem {

    public int month;

    public int goodCount;

    public int neutralCount;

    public int badCount;
}
