/*
 * Holds the errno, the News that was filled, and the response's data object as JSON text, empty
 * when there was none.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.News;
import com.baidu.news.request.BaseResult;

/**
 * 功能： 新闻详情结果
 */

public class NewsDetailResult extends BaseResult {
    public News news;

    public String json = "";

    public NewsDetailResult(int errorCode, News newsItem, String json) {
        super(errorCode);
        news = newsItem;
        this.json = json;
    }
}
