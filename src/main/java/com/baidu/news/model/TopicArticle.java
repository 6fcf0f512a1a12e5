/*
 * Plain holder of four strings with no logic. ts is kept as text and is not parsed.
 */
package com.baidu.news.model;

/**
 * 舆情话题下的一篇文章：标题、来源、链接和时间戳
 */
public class TopicArticle {

    public String title;

    public String source;

    public String url;

    public String ts;
}
