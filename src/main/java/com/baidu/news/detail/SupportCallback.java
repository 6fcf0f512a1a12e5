package com.baidu.news.detail;

import com.baidu.news.model.News;
import com.baidu.news.request.RequestParams;

/**
 * Handles the newssupport answer: the callback gets the news with the counts the answer holds.
 */
class SupportCallback extends BodyCallback {
    SupportCallback(DetailRepositoryImpl owner, NewsDetailCallback callback, RequestParams request, String newsId) {
        super(owner, newsWithId(newsId), callback, request, null, null, "newssupport");
    }

    private static News newsWithId(String newsId) {
        News news = new News();
        news.newsId = newsId;
        return news;
    }
}
