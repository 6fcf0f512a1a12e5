/*
 * Owns the one OkHttpClient behind all requests and downloads, and turns each NewsRequest into an
 * async OkHttp call. The client is built once, on the first getInstance, from the HttpConfig held
 * by NewsHttpUtils. Config must therefore be set before then, and later changes are not picked up.
 * Each entry point adapts the request, calls onBefore on the caller's callback, and enqueues a
 * callback object that reports results and onAfter on OkHttp's dispatcher threads. Cancellation
 * goes through the client's dispatcher by request tag.
 */
package com.baidu.news.gracehttp.okhttp;

import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpConfig;
import com.baidu.news.gracehttp.internal.HttpDownloadCallback;
import com.baidu.news.gracehttp.internal.HttpDownloadStreamCallback;
import com.baidu.news.gracehttp.internal.NewsHttpManager;
import com.baidu.news.gracehttp.internal.NewsRequest;
import com.baidu.news.gracehttp.internal.https.SSLParams;
import com.facebook.stetho.okhttp3.StethoInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkHttpManager extends NewsHttpManager {
    private static final String TAG = "OkHttpManager";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile OkHttpManager mInstance;
    private OkHttpClient mOkHttpClient;

    private OkHttpManager() {
        mOkHttpClient = buildClient();
    }


    public static OkHttpManager getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpManager.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 构建OkHttpClient客户端
     */
    private OkHttpClient buildClient() {
        HttpConfig httpConfig = NewsHttpUtils.getInstance().getHttpConfig();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Without a config, the client keeps OkHttp's defaults.
        if (httpConfig != null) {

            // Each timeout passes through getTimeout, so an unset or non-positive value becomes
            // 8000 ms.
            builder.connectTimeout(getTimeout(httpConfig.getConnectTimeout()), TimeUnit.MILLISECONDS)
                    .readTimeout(getTimeout(httpConfig.getReadTimeout()), TimeUnit.MILLISECONDS)
                    .writeTimeout(getTimeout(httpConfig.getWriteTimeout()), TimeUnit.MILLISECONDS);
            // NetInterceptor and the disk cache are installed only together. The cache lives in
            // getCacheDir, with getCacheSize as its limit.
            if (httpConfig.isCache()) {
                //设置网络拦截器
                builder.addNetworkInterceptor(new NetInterceptor())
                        .cache(new Cache(httpConfig.getCacheDir(), httpConfig.getCacheSize()));
            }
            if (httpConfig.isSupportHttps()) {//使用https
                SSLParams sslParams = httpConfig.getSSLParams();
                builder.sslSocketFactory(sslParams.getSSLSocketFactory(), sslParams.getTrustManager());
            }

            if (null != httpConfig.getCookieJar()) {
                builder.cookieJar(httpConfig.getCookieJar());
            }
            //如果打开调试开关
            if (httpConfig.isDebugIntercepted()) {
                // Added after NetInterceptor, so it runs later in the network interceptor chain.
                builder.addNetworkInterceptor(new StethoInterceptor());
            }
        }
        return builder.build();
    }

    @Override
    public void execute(NewsRequest newsRequest, HttpCallback callback) {
        if (newsRequest == null || callback == null) {
            return;
        }
        Request request = new OkHttpRequestAdapter(newsRequest).buildRequest();
        // Called on the caller's thread before enqueueing; results arrive later through
        // ExecuteCallback.
        callback.onBefore();
        Call call = mOkHttpClient.newCall(request);
        try {
            call.enqueue(new ExecuteCallback(this, callback));
        } catch (IllegalStateException e) {
            //多次enqueue会导致该异常
            LogUtil.logError(TAG, "already executed");
        }
    }

    @Override
    public void download(NewsRequest newsRequest, String fileDir, String fileName, HttpDownloadCallback callback) {
        if (newsRequest == null || TextUtils.isEmpty(fileDir) || TextUtils.isEmpty(fileName) || callback == null) {
            return;
        }
        Request request = new OkHttpRequestAdapter(newsRequest).buildRequest();
        callback.onBefore();
        // FileDownloadCallback writes the file and reports progress off the caller's thread.
        mOkHttpClient.newCall(request).enqueue(new FileDownloadCallback(this, callback, fileDir, fileName));
    }

    public void download(NewsRequest newsRequest, HttpDownloadStreamCallback callback) {
        Request request = new OkHttpRequestAdapter(newsRequest).buildRequest();
        callback.onBefore();
        mOkHttpClient.newCall(request).enqueue(new StreamDownloadCallback(this, callback));
    }

    @Override
    public void cancel(Object tag) {
        // Queued calls are checked before running ones. tag must be non-null because equals is
        // called on it, and calls whose request has no tag never match.
        for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public void cancelAll() {
        mOkHttpClient.dispatcher().cancelAll();
    }

    private long getTimeout(long timeout) {
        // Example: 0 or -1 becomes 8000, while 15000 stays 15000 (milliseconds).
        return timeout > 0 ? timeout : 8000L;
    }
}
