package com.baidu.news.topic;

import com.baidu.news.model.News;

/**
 * For news callback
 */
public interface RecommendCallback {

    /**
     * on Success
     *
     * @param nid
     * @param news
     */
    void onSuccess(String nid, News news);

    /**
     * on Error
     *
     * @param nid
     * @param error
     */
    void onError(String nid, Throwable error);
}
