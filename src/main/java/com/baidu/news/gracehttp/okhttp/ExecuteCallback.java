/*
 * Adapts OkHttp's async Callback to an HttpCallback for plain requests: the body is read fully as
 * a string and wrapped in a NewsResponse. A transport failure reports code -1, while a non-2xx
 * status or a body read failure reports -2, and onAfter follows every outcome.
 */
package com.baidu.news.gracehttp.okhttp;

import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;

import java.io.IOException;
import java.net.ConnectException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * ExecuteCallback
 */
class ExecuteCallback implements Callback {

    final OkHttpManager manager;
    final HttpCallback callback;

    ExecuteCallback(OkHttpManager manager, HttpCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onResponseError(-1, e);
        callback.onAfter();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            try {
                // Code 0 marks success. An exception thrown inside onResponseSuccess is also
                // caught below and reported as -2.
                callback.onResponseSuccess(0, new NewsResponse(response.body().string()));
            } catch (Exception e) {
                //读取body失败
                callback.onResponseError(-2, new ConnectException("response read fail:" + e.getMessage()));
            }
        } else {
            //非2xx的http响应码
            response.body().close();
            callback.onResponseError(-2, new ConnectException("response is not Successful"));
        }
        callback.onAfter();
    }
}
