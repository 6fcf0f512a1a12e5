/*
 * Lazily builds a SubscribeManagerImpl with the application context on the first call and returns
 * that same instance on later calls.
 */
package com.baidu.news.subscribe;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

/**
 * Subscribe info management provider
 */

public class SubscribeManagerProvider extends BaseService {

    private static SubscribeManagerImpl instance;

    public static SubscribeManager getInstance() {
        if (null == instance) {
            instance = new SubscribeManagerImpl(NewsApplication.getContext());
        }
        return instance;
    }
}
