/*
 * Handles the HTTP reply for DynamicDataRequest. It reads errno, timestamp and the first element
 * of the data array from the JSON body. It passes that element and the timestamp to
 * GameManager.parseConfig, then reports the element as a string to the DataCallback. Transport
 * errors, JSON failures and replies without usable data all end in callback.onError.
 */
package com.baidu.news.dynamicso.download;

import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.game.GameManager;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONArray;
import org.json.JSONObject;

class DataResponseHandler extends HttpCallback {
    final DynamicDataRequest outer;
    final DynamicDataRequest.DataCallback callback;

    DataResponseHandler(DynamicDataRequest outer, DynamicDataRequest.DataCallback callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {

        long timestamp;
        int errno;
        String result = null;
        try {
            LogUtil.logNews(" response : " + response.getContent());
            JSONObject obj = new JSONObject(response.getContent());
            timestamp = obj.optLong("timestamp");
            JSONArray array = obj.optJSONArray("data");
            // A missing errno counts as 0, so only a non-zero value blocks the data.
            errno = obj.optInt("errno", 0);
            // Only the first array element is kept; an empty or absent array, or a non-zero errno,
            // leaves result null.
            if (array != null && array.length() > 0 && errno == 0) {
                JSONObject oo = array.getJSONObject(0);
                result = oo.toString();
            }
        } catch (Throwable t) {
            ThrowableExtension.printStackTrace(t);
            callback.onError(t);
            return;
        }
        if (TextUtils.isEmpty(result)) {
            // Wraps the server errno; when the data is absent but errno was 0 or missing, the
            // error carries 0.
            ErrorCodeException error = new ErrorCodeException(errno);
            callback.onError(error);
        } else {
            // GameManager receives the config before the callback runs, with timestamp 0 when the
            // reply had none.
            GameManager.getInstance().parseConfig(result, timestamp);
            callback.onSuccess(result);
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
        callback.onError(error);
    }
}
