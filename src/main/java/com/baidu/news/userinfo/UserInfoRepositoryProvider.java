/*
 * Creates one UserInfoRepositoryImpl with the application context on the first getInstance call;
 * the method is synchronized so that concurrent first calls share it.
 */
package com.baidu.news.userinfo;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

public class UserInfoRepositoryProvider extends BaseService {
    private static UserInfoRepository instance = null;

    public static synchronized UserInfoRepository getInstance() {
        if (instance == null) {
            instance = new UserInfoRepositoryImpl(NewsApplication.getContext());
        }
        return instance;
    }
}
