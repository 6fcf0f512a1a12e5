/*
 * Lazily creates one shared InterestServiceImpl with the application context on first call. The
 * method is synchronized so that concurrent first calls, such as from background tasks, create
 * only one instance.
 */
package com.baidu.news.interest;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

public class InterestServiceProvider extends BaseService {
    private static InterestService instance;

    public static synchronized InterestService getInstance() {
        if (instance == null) {
            instance = new InterestServiceImpl(NewsApplication.getContext());
        }
        return instance;
    }
}
