/*
 * Receives one page of news for a (newsId, token) pair together with whether more remain, or the
 * failure.
 */
package com.baidu.news.subscribe;

import com.baidu.news.model.News;

import java.util.ArrayList;

/**
 * Callback for a loaded news list
 */
public interface NewsListCallback {
    void onSuccess(String newsId, String token, ArrayList<News> pageIds, boolean hasMore);

    void onFailure(String newsId, String token, Throwable e);
}
