/*
 * Lazily builds one process-wide LikeManagerImpl from the application context; getInstance is
 * synchronized, so concurrent first calls create only one.
 */
package com.baidu.news.like;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

public class LikeManagerFactory extends BaseService {

    private static LikeManager instance = null;

    public synchronized static LikeManager getInstance() {
        if (instance == null) {
            instance = new LikeManagerImpl(NewsApplication.getContext());
        }

        return instance;
    }

}
