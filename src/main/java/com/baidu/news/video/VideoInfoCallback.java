/*
 * Wraps a caller's HttpCallback for the video info request and checks the reply's error number
 * before passing it on. A code of zero forwards the same response to onResponseSuccess. A non-zero
 * code becomes onResponseError with that code and a null throwable. Transport errors pass straight
 * through with their own status and throwable.
 */
package com.baidu.news.video;

import com.baidu.common.LogUtil;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.af.api.ErrnoResponse;
import com.baidu.news.af.api.ErrnoResponseParser;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

class VideoInfoCallback extends HttpCallback {
    final VideoManagerImp videoManager;
    final HttpCallback callback;
    VideoInfoCallback(VideoManagerImp videoManagerImp, HttpCallback httpCallback) {
        this.videoManager = videoManagerImp;
        this.callback = httpCallback;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        String content = response.getContent();
        LogUtil.logLong("VideoManagerImp", "getVideoInfo content = " + content);
        ErrnoResponse errnoResponse = null;
        try {
            errnoResponse = (ErrnoResponse) new ErrnoResponseParser().parse(content);
            if (errnoResponse.errorCode != 0) {
                callback.onResponseError(errnoResponse.errorCode, null);
            } else {
                callback.onResponseSuccess(statusCode, response);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // When parsing itself fails, errnoResponse is still null and -1 is sent. When the
            // caller's success handler throws, the parsed code, which is 0 on that path, is sent
            // instead. Either way the exception is uploaded to CrabSDK.
            callback.onResponseError(errnoResponse != null ? errnoResponse.errorCode : -1, null);
            CrabSDK.uploadException(e);
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        callback.onResponseError(statusCode, error);
    }
}
