/*
 * Single ad-log entry point, implemented by LogUploader and handed out as a shared instance by
 * UploaderManager.
 */
package com.baidu.news.stats.upload;

import com.baidu.news.api.ReleasableService;
import com.baidu.news.model.News;

public interface AdLogSink extends ReleasableService {
    public void sendAdLog(News news, int adLocate, long adStartTime, String adStatus, String extra_param);
}
