/*
 * Callback base for file downloads whose string-response hook does nothing, leaving handling to
 * the DownloadCallback methods.
 */
package com.baidu.news.gracehttp.internal;

import com.baidu.news.gracehttp.internal.surface.DownloadCallback;

/**
 * 文件下载回调类<br>
 */
public abstract class HttpDownloadCallback extends HttpCallback implements DownloadCallback {
    @Override
    public void onResponseSuccess(int statusCode,NewsResponse response){

    }
}
