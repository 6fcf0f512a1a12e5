/*
 * Receives news for the requested page ids; onSuccess can be called more than once per request,
 * first for cached news and then for fetched news.
 */
package com.baidu.news.subscribe;

import com.baidu.news.model.News;

import java.util.ArrayList;

/**
 * Recommend callback
 */
public interface RecommendCallback {
     void onSuccess(String newsId, String token, ArrayList<String> pageIds,
            ArrayList<News> newsList);

    void onFailure(String newsId, String token, ArrayList<String> pageIds, Throwable e);
}
