/*
 * Lazily creates one PushTopicManagerImpl with the application context from NewsApplication and
 * returns it on every call. Because the method is synchronized, concurrent first calls still
 * create only one instance.
 */
package com.baidu.news.vspush;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

/**
 * 新闻资源管理工厂类，客户端建议使用 getManager 获取对 TopicManager 的引用.
 */
public class PushTopicManagerFactory extends BaseService {

    /**
     * 新闻管理器
     */
    private static PushTopicManager instance = null;

    /**
     * 获取管理器实例，同时只能存在一个
     * 
     * @return TopicManager
     */
    public static synchronized PushTopicManager getManager() {
        if (null == instance) {
            instance = new PushTopicManagerImpl(NewsApplication.getContext());
        }
        return instance;
    }

}
