/*
 * Delivers the report-comment response to an optional CommentCallback. A body whose errno is 0
 * passes the parsed JSON to onSuccess; otherwise errno and errmsg go to onError. Transport
 * failures pass the status code and the exception message.
 */
package com.baidu.news.infocomment;

import android.text.TextUtils;

import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

class ReportCommentCallback extends HttpCallback {
    final NetInfoRepository repository;
    final CommentCallback callback;

    ReportCommentCallback(NetInfoRepository repository, CommentCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        // Nothing is delivered for a null or empty body.
        if (response != null && !TextUtils.isEmpty(response.getContent())) {
            try {
                JSONObject json = new JSONObject(response.getContent());
                // optInt yields 0 for a missing or non-numeric errno, and that value is treated as
                // success.
                int errno = json.optInt("errno");
                if (errno == 0) {
                    if (callback != null) {
                        callback.onSuccess(json);
                    }
                } else {
                    String errmsg = json.optString("errmsg");
                    if (callback != null) {
                        callback.onError(errno, errmsg);
                    }
                }
            } catch (JSONException e) {
                // Unparseable JSON only prints a stack trace, so the callback hears nothing.
                ThrowableExtension.printStackTrace(e); 
            }
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        if (callback != null) {
            // error must be non-null, because its message is read, and the status code stands in
            // for errno.
            callback.onError(statusCode, error.getMessage());
        }
    }
}
