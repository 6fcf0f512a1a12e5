/*
 * Lets the exchange run first, then returns the response unchanged unless the server sent no
 * Cache-Control and the request did.
 */
package com.baidu.news.gracehttp.okhttp;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 缓存用的网络拦截器：服务端没有给出Cache-Control时，沿用请求里的Cache-Control，
 * 使开启缓存的客户端能按请求方的要求缓存响应。
 */
class NetInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        String requestCacheControl = request.header("Cache-Control");
        if (TextUtils.isEmpty(response.header("Cache-Control")) && !TextUtils.isEmpty(requestCacheControl)) {
            return response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", requestCacheControl)
                    .build();
        }
        return response;
    }
}
