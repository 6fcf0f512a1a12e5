package com.baidu.news.detail;

import com.baidu.news.model.News;

/**
 * Outcome of a news detail request: the filled news, or why it could not be had.
 */
public interface NewsDetailCallback {

    void onSuccess(News news);

    void onError(Throwable error);
}
