/*
 * Lazily builds one shared manager from the application context; getInstance is synchronized so
 * concurrent first calls create only one.
 */
package com.baidu.news.tagtopic;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

public class TagTopicManagerProvider extends BaseService {
    private static TagTopicManager instance = null;

    public TagTopicManagerProvider() {
    }

    public static synchronized TagTopicManager getInstance() {
        if (instance == null) {
            instance = new TagTopicManagerImpl(NewsApplication.getContext());
        }
        return instance;
    }
}
