package com.baidu.news.ui;

import com.baidu.news.model.News;
import com.baidu.news.model.PushBeans;
import com.baidu.news.model.Sentiment;
import com.baidu.news.model.TopicExtra;

import java.util.ArrayList;

/**
 * One load of a tag topic: its news, its sentiment numbers and its push switch.
 */
public class TopicPayload {
    public ArrayList<News> news;
    public Sentiment sentiment;
    public PushBeans pushBeans;
    public TopicExtra extra;

    public TopicPayload(ArrayList<News> news, Sentiment sentiment, PushBeans pushBeans, TopicExtra extra) {
        this.news = news;
        this.sentiment = sentiment;
        this.pushBeans = pushBeans;
        this.extra = extra;
    }
}
