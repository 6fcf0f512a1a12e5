package com.baidu.news.instant.feed;

import com.baidu.news.instant.model.InstantPayload;
import com.baidu.news.model.News;

import java.util.ArrayList;

/**
 * 极速页数据获取成功/失败的接口
 *
 */
public interface InstantNewsListener {
    /**
     * 新闻列表获取成功，先通知，再显示
     */
    void onNewsRefreshed(ArrayList<News> newsList);

    /**
     * 加载更多新闻
     */
    void onNewsAppended(ArrayList<News> newsList);

    /**
     * 异步请求极速页新闻成功，刷新新闻
     */
    void onInstantNewsLoaded(InstantPayload payload, boolean hasMore, boolean resetUpCount);

    /**
     * 异步请求极速页新闻成功，加载更多
     */
    void onInstantNewsRefreshed(InstantPayload payload, boolean hasMore);

    /**
     * 异步请求失败，刷新新闻
     */
    void onRefreshError(Throwable e);
    /**
     * 异步请求失败，加载更多
     */
    void onAppendError(Throwable e);
}
