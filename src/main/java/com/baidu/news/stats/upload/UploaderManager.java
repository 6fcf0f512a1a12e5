/*
 * Lazily creates one shared AdLogSink, a LogUploader on the application context, under a
 * class-level lock, so all callers share that instance.
 */
package com.baidu.news.stats.upload;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.BaseService;

public class UploaderManager extends BaseService {

    private static AdLogSink instance = null;

    public synchronized static AdLogSink getInstance() {
        if (instance == null) {
            instance = new LogUploader(NewsApplication.getContext());
        }
        return instance;
    }
}
