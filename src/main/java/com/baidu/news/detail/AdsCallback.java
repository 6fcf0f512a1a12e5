package com.baidu.news.detail;

import com.baidu.news.model.News;
import com.baidu.news.request.RequestParams;

/**
 * Handles the ads answer of a news page: the news takes the ads from the answer's data.
 */
class AdsCallback extends BodyCallback {
    AdsCallback(DetailRepositoryImpl owner, News news, NewsDetailCallback callback, RequestParams request) {
        super(owner, news, callback, request, null, null, "bdapimobads");
    }
}
