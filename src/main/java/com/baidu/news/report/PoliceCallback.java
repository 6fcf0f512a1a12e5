/*
 * Wraps a caller's HttpCallback for report requests and turns an HTTP success into a business
 * success or a business error. A successful body is parsed as an ErrnoResponse. Only errorCode 0
 * is forwarded as success; any other code becomes onResponseError with that code. Parse failures
 * and exceptions thrown by the wrapped callback also become errors, and transport errors pass
 * straight through.
 */
package com.baidu.news.report;

import com.baidu.common.LogUtil;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.af.api.ErrnoResponse;
import com.baidu.news.af.api.ErrnoResponseParser;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;

/**
 * 网络请求结果回调处理
 */
class PoliceCallback extends HttpCallback {
    final PoliceManagerImpl manager;
    /**
     * May be null, as PoliceReportHelper passes; every forward checks it first.
     */
    final HttpCallback callback;

    PoliceCallback(PoliceManagerImpl manager, HttpCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        // A null response is dropped without telling the wrapped callback anything.
        if (response == null) {
            return;
        }
        String content = response.getContent();
        LogUtil.logLong("PoliceManagerImpl", "onResponseSuccess() code = " + statusCode
                + ", content = " + content);

        ErrnoResponse errnoResponse = null;
        try {
            ErrnoResponseParser parser = new ErrnoResponseParser();
            errnoResponse = (ErrnoResponse) parser.parse(content);
            if (callback != null) {
                if (errnoResponse.errorCode != 0) {
                    callback.onResponseError(errnoResponse.errorCode, null);
                } else {
                    callback.onResponseSuccess(statusCode, response);
                }
            }
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            // If parsing threw, errnoResponse is still null and the fixed code 99999 is reported.
            // If the wrapped callback threw after parsing succeeded, the parsed errorCode is
            // reported instead, and that code can be 0.
            if (callback != null) {
                if (errnoResponse != null) {
                    callback.onResponseError(errnoResponse.errorCode, null);
                } else {
                    callback.onResponseError(99999, null);
                }
            }
            CrabSDK.uploadException(e);
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable e) {
        LogUtil.logLong("PoliceManagerImpl", "onResponseError() code = " + statusCode
                + " e = " + e.getMessage());
        if (callback != null) {
            callback.onResponseError(statusCode, e);
        }
    }
}
