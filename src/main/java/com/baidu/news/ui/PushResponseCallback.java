/*
 * Handles the HTTP reply to the local id request. On success, the body is parsed with the request
 * url and the result goes to the controller's localIdCallback. On failure, that callback gets
 * onError instead.
 */
package com.baidu.news.ui;

import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;

import java.io.IOException;

class PushResponseCallback extends HttpCallback {
    final LocationController owner;
    final String url;

    PushResponseCallback(LocationController owner,String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void onResponseSuccess(int type, NewsResponse response) {
        String result;
        try {
            result = response.getContent();

            owner.parseLocalIdResponse(url, result, owner.localIdCallback);

        } catch (Throwable e) {
            // Any Throwable from reading or parsing is reported as a new IOException, whether or
            // not it is an Exception, and the cause is not passed on.
            if (e instanceof Exception) {
                if (owner.localIdCallback != null) {
                    owner.localIdCallback.onError(new IOException());
                }
            } else {
                if (owner.localIdCallback != null) {
                    owner.localIdCallback.onError(new IOException());
                }
            }
        }
    }

    @Override
    public void onResponseError(int type, Throwable error) {
        // When no localIdCallback is set, errors are dropped.
        if (owner.localIdCallback != null) {
            owner.localIdCallback.onError((Exception) error);
        }
    }
}
