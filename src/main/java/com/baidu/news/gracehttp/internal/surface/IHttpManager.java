package com.baidu.news.gracehttp.internal.surface;

import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpDownloadCallback;
import com.baidu.news.gracehttp.internal.NewsRequest;

/**
 * IHttpManager
 */
public interface IHttpManager {

    /**
     * 执行请求
     */
    void execute(NewsRequest newsRequest, HttpCallback callback);

    /**
     * 下载文件
     */
    void download(NewsRequest newsRequest, String fileDir, String fileName, HttpDownloadCallback callback);

    /**
     * 取消某一个，或者全部请求
     */
    void cancel(Object tag);

}
