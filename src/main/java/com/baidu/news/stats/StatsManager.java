/*
 * Lazily creates one process-wide StatsReporter, a UserActionLogger bound to the application
 * context, under a class-level lock.
 */
package com.baidu.news.stats;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

public class StatsManager extends BaseService {

    private static StatsReporter instance = null;

    public synchronized static StatsReporter getInstance() {
        if (instance == null) {
            instance = new UserActionLogger(NewsApplication.getContext());
        }
        return instance;
    }

}
