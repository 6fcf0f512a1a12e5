/*
 * Checks the error number in a related list reply before the caller's HttpCallback sees it. Zero
 * passes the same response on to onResponseSuccess. Any other code is reported through
 * onResponseError with a null throwable. Network errors are forwarded unchanged.
 */
package com.baidu.news.video;

import com.baidu.common.LogUtil;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.af.api.ErrnoResponse;
import com.baidu.news.af.api.ErrnoResponseParser;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class VideoRelatedListCallback extends HttpCallback {
    final VideoManagerImp videoManager;
    final HttpCallback callback;
    VideoRelatedListCallback(VideoManagerImp videoManagerImp, HttpCallback httpCallback) {
        this.videoManager = videoManagerImp;
        this.callback = httpCallback;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        String content = response.getContent();
        LogUtil.logLong("VideoManagerImp", "getVideoRelatedList content = " + content);
        ErrnoResponse errnoResponse = null;
        try {
            errnoResponse = (ErrnoResponse) new ErrnoResponseParser().parse(content);
            // For example, errorCode 2 in the body produces onResponseError(2, null), even though
            // the HTTP call itself succeeded.
            if (errnoResponse.errorCode != 0) {
                callback.onResponseError(errnoResponse.errorCode, null);
            } else {
                callback.onResponseSuccess(statusCode, response);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // -1 is sent when the reply could not be parsed at all. If instead the caller's
            // success handler threw, the parsed code, 0, is sent. In both cases the exception is
            // uploaded to CrabSDK.
            callback.onResponseError(errnoResponse != null ? errnoResponse.errorCode : -1, null);
            CrabSDK.uploadException(e);
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        callback.onResponseError(statusCode, error);
    }
}
