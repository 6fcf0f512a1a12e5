/*
 * HTTP callback for one file upload. On a body with error_code 0 it deletes the uploaded file,
 * drops the task from the pending list and shuts the executor down once that list is empty;
 * otherwise the file stays and the task goes to onUploadError for a retry.
 */
package com.baidu.news.stats.upload;

import com.baidu.common.LogUtil;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.util.AppUtils;

import java.io.File;

class FileCallback extends HttpCallback {

    final File file;

    final LogUploader.FileUploadTask parent;

    FileCallback(LogUploader.FileUploadTask parent, File file) {

        this.parent = parent;
        this.file = file;
    }

    @Override
    public void onResponseSuccess(int status, NewsResponse response) {
        if (parent.uploader.isSuccess(response.getContent())) {
            parent.uploader.onUploaded(response.getContent());
            // The file is deleted only after the server accepts it; a failed or rejected upload
            // keeps it so a retry can read it again.
            file.delete();
            synchronized (this.parent.uploader) {
            synchronized (this.parent.uploader.pendingTasks) {
                parent.uploader.pendingTasks.remove(this.parent);
                if (parent.uploader.pendingTasks.size() == 0) {
                    parent.uploader.shutDown();
                }
            }
            }
        } else {
            parent.uploader.onUploadError(parent, new Exception(response.getContent()));
        }
    }

    @Override
    public void onResponseError(int status, Throwable error) {
        LogUtil.logError("LogSend", AppUtils.getStackTraceString(error));
        this.parent.uploader.onUploadError(this.parent, new Exception(error));
    }
}
