/*
 * Pairs a News with a text string and the errno passed to BaseResult. NewsUpdateParser builds it.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.News;
import com.baidu.news.request.BaseResult;

public class NewsDetailResponse extends BaseResult {
    public News news;
    public String text = "";
    public NewsDetailResponse(int errno, News news, String text) {
        super(errno);
        this.news = news;
        this.text = text;
    }
}
