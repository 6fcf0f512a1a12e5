package com.baidu.news.gracehttp.internal.surface;

import com.baidu.news.gracehttp.internal.HttpDownloadCallback;
import com.baidu.news.gracehttp.internal.HttpDownloadStreamCallback;

/**
 * 下载接口
 */
public interface DownloadCall {

    /**
     * 下载（直接写文件）
     */
    void download(String fileDir, String fileName, HttpDownloadCallback callback);

    /**
     * 下载（返回流）
     */
    void download(HttpDownloadStreamCallback callback);
}
