/*
 * Lazily builds one process-wide TopicManager on first request; the method is synchronized, so
 * concurrent first calls still create only one instance.
 */
package com.baidu.news.topic;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

/**
 * Holder for Topic Manager
 */
public class TopicManagerHolder extends BaseService {

    private static TopicManager instance = null;

    /**
     * 单例模式获取TopicManager实例
     *
     * @return
     */
    public synchronized static TopicManager getInstance() {
        if (instance == null) {
            instance = new TopicManagerImpl(NewsApplication.getContext());
        }
        return instance;
    }
}
