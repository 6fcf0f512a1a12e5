/*
 * Holds a single ReadRecordStore, created as a UserActionLogger on the application instance at
 * first request. The synchronized getter keeps concurrent first calls from creating two instances.
 */
package com.baidu.news.log;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

public class ReadRecordProvider extends BaseService {
    private static ReadRecordStore instance = null;

    public static synchronized ReadRecordStore getInstance() {
        if (instance == null) {
            instance = new UserActionLogger(NewsApplication.getInstance());
        }
        return instance;
    }
}
