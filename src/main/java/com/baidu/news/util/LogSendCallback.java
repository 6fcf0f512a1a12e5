/*
 * Receives the reply to the push-subscription upload: on success it logs the body and marks the
 * upload done through the owning uploader; on error it only logs.
 */
package com.baidu.news.util;

import com.baidu.common.LogUtil;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;

class LogSendCallback extends HttpCallback {
    final PushSubscribeUploader uploader;

    LogSendCallback(PushSubscribeUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        LogUtil.logLong("LogSend", response.getContent());
        this.uploader.savePushStatus(true);
    }

    @Override
    public void onResponseError(int statusCode, Throwable throwable) {
        // The saved status stays false here, so a later refreshPushStatus call sends the list
        // again.
        LogUtil.logError("LogSend", AppUtils.getStackTraceString(throwable));
    }
}
