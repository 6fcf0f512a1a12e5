/*
 * Treats the whole reply as plain text. Non-empty content is stored on the given News through
 * setTag and returned with it in a NewsDetailResponse whose errno is 0.
 */
package com.baidu.news.af.api;

import android.text.TextUtils;

import com.baidu.news.model.News;
import com.baidu.news.request.BaseResult;
import com.baidu.news.request.ResponseParser;

public class NewsUpdateParser extends ResponseParser {
    public News news;

    public NewsUpdateParser(News news) {
        this.news = news;
    }

    public BaseResult parse(String content) throws Throwable {
        // Empty or null content leaves the News untouched and gives empty text.
        if (TextUtils.isEmpty(content)) {
            return new NewsDetailResponse(0, news, "");
        }
        news.setTag(content);

        return new NewsDetailResponse(0, news, content);
    }
}
