/*
 * Sits between a comment-detail request and the caller's HttpCallback, and checks the server's
 * error number first. ErrnoResponseParser reads the body. An errorCode of 0 passes the original
 * status and response through. Any other code becomes onResponseError(code, null). Transport
 * failures go to the caller untouched.
 */
package com.baidu.news.comment;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.af.api.ErrnoResponse;
import com.baidu.news.af.api.ErrnoResponseParser;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class CommentDetailCallback extends HttpCallback {
    final HttpCallback callback;
    final CommentServiceImpl service;

    CommentDetailCallback(CommentServiceImpl service, HttpCallback callback) {
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        String content = response.getContent();
        ErrnoResponse errnoVo = null;
        try {
            ErrnoResponseParser errorParser = new ErrnoResponseParser();
            errnoVo = (ErrnoResponse)errorParser.parse(content);

            if (errnoVo.errorCode != 0) {
                callback.onResponseError(errnoVo.errorCode, null);
            } else {
                callback.onResponseSuccess(statusCode, response);
            }
        } catch (Exception e) {
            // Each exception is printed, turned into a single error callback and uploaded through
            // CrabSDK. If parse returned null, reading errorCode throws, errnoVo stays null and
            // the code sent is 99999.
            ThrowableExtension.printStackTrace(e);
            if (errnoVo != null) {
                callback.onResponseError(errnoVo.errorCode, null);
            } else {
                callback.onResponseError(99999, null);
            }
            CrabSDK.uploadException(e);
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        callback.onResponseError(statusCode, error);
    }
}
