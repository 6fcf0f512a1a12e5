/*
 * On the first call, creates the one repository under the class lock with the application context;
 * building it also starts the async cache load.
 */
package com.baidu.news.detail;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

public class DetailRepositoryProvider extends BaseService {
    private static DetailRepository instance = null;

    public static synchronized DetailRepository getRepository() {
        if (instance == null) {
            instance = new DetailRepositoryImpl(NewsApplication.getContext());
        }
        return instance;
    }
}
