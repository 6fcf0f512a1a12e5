/*
 * Lazily creates the single UserDataSyncService; the method is synchronized so that concurrent
 * first calls create only one instance.
 */
package com.baidu.news.usersync;

import com.baidu.news.api.BaseService;

/**
 * 用户数据同步推送服务
 * 
 */
public class UserDataSyncManager extends BaseService {

    private static UserDataSync instance;

    public static synchronized UserDataSync getInstance() {
        if (instance == null) {
            instance = new UserDataSyncService();
        }
        return instance;
    }
}
