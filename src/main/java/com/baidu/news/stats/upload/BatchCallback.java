/*
 * HTTP callback for one queued string upload. A response whose JSON has error_code 0 removes the
 * task from the uploader's pending list and, once that list is empty, shuts the executor down. Any
 * other body, or a transport error, hands the task back to onUploadError for a delayed retry or,
 * when offline, a shutdown.
 */
package com.baidu.news.stats.upload;

import com.baidu.common.LogUtil;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.util.AppUtils;

class BatchCallback extends HttpCallback {

    final LogUploader.StringUploadTask request;

    BatchCallback(LogUploader.StringUploadTask request) {

        this.request = request;
    }

    @Override
    public void onResponseSuccess(int status, NewsResponse response) {
        if (this.request.uploader.isSuccess(response.getContent())) {
            this.request.uploader.onUploaded(response.getContent());
            // Locks the uploader and then its list, the same order submitTask uses, so the two
            // paths cannot deadlock on each other.
            synchronized (this.request.uploader) {
            synchronized (this.request.uploader.pendingTasks) {
                this.request.uploader.pendingTasks.remove(request);
                if (this.request.uploader.pendingTasks.size() == 0) {
                    this.request.uploader.shutDown();
                }
            }
            }

        } else {
            this.request.uploader.onUploadError(this.request, new Exception(response.getContent()));
        }
    }

    @Override
    public void onResponseError(int status, Throwable error) {
        LogUtil.logError("LogSend", AppUtils.getStackTraceString(error));
        this.request.uploader.onUploadError(this.request, new Exception(error));
    }

}
