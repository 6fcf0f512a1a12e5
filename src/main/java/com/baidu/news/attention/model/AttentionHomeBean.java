/*
 * Pairs one forum entry with its news list; the constructor stores both references as given,
 * without null checks.
 */
package com.baidu.news.attention.model;

import com.baidu.news.model.News;

import java.util.ArrayList;

/**
 * 关注主信息bean
 */
public class AttentionHomeBean {

    public AttentionBean mAttentionBean;
    public ArrayList<News> mNewsList;

    public AttentionHomeBean(AttentionBean attentionBean, ArrayList<News> newsList) {
        mAttentionBean = attentionBean;
        mNewsList = newsList;
    }
}
