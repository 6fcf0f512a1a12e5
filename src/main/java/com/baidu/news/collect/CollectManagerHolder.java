/*
 * Lazily creates one shared CollectManagerImpl bound to the application context; the method is
 * synchronized so concurrent first calls get the same instance.
 */
package com.baidu.news.collect;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

public class CollectManagerHolder extends BaseService {
    private static CollectManager instance;

    public synchronized static CollectManager getInstance() {
        if (instance == null) {
            instance = new CollectManagerImpl(NewsApplication.getContext());
        }
        return instance;
    }
}
