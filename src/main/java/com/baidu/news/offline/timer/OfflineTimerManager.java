/*
 * Holds one shared OfflineTimerScheduler, built with the application context on first request;
 * getInstance is synchronized, so simultaneous first calls still create a single instance.
 */
package com.baidu.news.offline.timer;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;
import com.baidu.news.api.ReleasableService;

public class OfflineTimerManager extends BaseService {
    private static ReleasableService instance = null;

    public static synchronized ReleasableService getInstance() {
        if (instance == null) {
            instance = new OfflineTimerScheduler(NewsApplication.getContext());
        }
        return instance;
    }
}
