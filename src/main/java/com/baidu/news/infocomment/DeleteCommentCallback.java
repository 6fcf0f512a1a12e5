/*
 * Turns the delete-comment response into a CommentCallback result. An errno of 0 means success and
 * passes the whole JSON object; any other errno is an error with the server's errmsg. The callback
 * may be null, in which case nothing is reported.
 */
package com.baidu.news.infocomment;

import android.text.TextUtils;

import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

class DeleteCommentCallback extends HttpCallback {
    final NetInfoRepository repository;
    final CommentCallback callback;

    DeleteCommentCallback(NetInfoRepository repository, CommentCallback callback) {
        this.repository = repository;
        this.callback = callback;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        // A null or empty body ends without calling either callback method.
        if (response != null && !TextUtils.isEmpty(response.getContent())) {
            try {
                JSONObject json = new JSONObject(response.getContent());
                // optInt returns 0 when errno is missing or not numeric, so such a body counts as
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
                // On unparseable JSON the stack trace is printed, and the callback is not told.
                ThrowableExtension.printStackTrace(e); 
            }
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        if (callback != null) {
            // Transport failures pass the HTTP status code where an errno would go. error must be
            // non-null, because its message is read.
            callback.onError(statusCode, error.getMessage());
        }
    }
}
