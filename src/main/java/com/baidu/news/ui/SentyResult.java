package com.baidu.news.ui;

import com.baidu.news.model.News;
import com.baidu.news.model.PushBeans;

import java.util.ArrayList;

/**
 * One page of a sentiment topic's list with the topic's push switch.
 */
public class SentyResult {
    public ArrayList<News> news;
    public PushBeans pushBeans;

    public SentyResult(ArrayList<News> news, PushBeans pushBeans) {
        this.news = news;
        this.pushBeans = pushBeans;
    }
}
