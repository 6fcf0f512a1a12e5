/*
 * Holds the process-wide HttpConfig in a lazily created singleton and offers static entry points
 * that start GET or POST HttpBuilder chains and cancel tagged requests. init must run with a
 * non-null config before getInstance, because getInstance passes null and the constructor rejects
 * it.
 */
package com.baidu.news.gracehttp;

import com.baidu.news.gracehttp.internal.HttpBuilder;
import com.baidu.news.gracehttp.internal.HttpConfig;
import com.baidu.news.gracehttp.internal.HttpException;
import com.baidu.news.gracehttp.internal.NewsRequest;
import com.baidu.news.gracehttp.okhttp.OkHttpManager;

/**
 * 存放默认参数初始化的HttpUtils门面
 *
 */
public class NewsHttpUtils {

    /**
     * Library ids compared against library in cancel and HttpBuilder.buildCall.
     */
    public static final int VOLLEY = 0;
    public static final int OK_HTTP = 1;

    /**
     * Result codes handed to callbacks; HttpBeanCallback reports parse failures with CODE_ERROR.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR = -1;
    public static final int CODE_NOT_200 = -2;
    /**
     * Mutable global read by cancel and HttpBuilder.build at call time, so changing it affects
     * only later calls.
     */
    public static int library = OK_HTTP;
    /**
     * volatile lets the double-checked locking in init see a fully constructed instance.
     */
    private static volatile NewsHttpUtils mInstance;
    private HttpConfig mHttpConfig;

    private NewsHttpUtils(HttpConfig httpConfig) {
        if (httpConfig == null) {
            throw new HttpException("HttpConfig不能为空");
        }
        mHttpConfig = httpConfig;
    }

    public static NewsHttpUtils getInstance() {
        return init(null);
    }

    /**
     * Only the first successful call creates the instance; later calls return it and ignore their
     * argument. Called with null while no instance exists, it throws HttpException and leaves
     * mInstance null.
     */
    public static NewsHttpUtils init(HttpConfig httpConfig) {
        if (mInstance == null) {
            synchronized (NewsHttpUtils.class) {
                if (mInstance == null) {
                    mInstance = new NewsHttpUtils(httpConfig);
                }
            }
        }
        return mInstance;
    }

    public static HttpBuilder get() {
        return new HttpBuilder().method(NewsRequest.Method.GET);
    }

    public static HttpBuilder get(String url) {
        return new HttpBuilder().method(NewsRequest.Method.GET).url(url);
    }

    public static HttpBuilder post() {
        return new HttpBuilder().method(NewsRequest.Method.POST);
    }

    public static HttpBuilder post(String url) {
        return new HttpBuilder().method(NewsRequest.Method.POST).url(url);
    }

    public HttpConfig getHttpConfig() {
        return mHttpConfig;
    }

    /**
     * Only OK_HTTP forwards to OkHttpManager; any other library value does nothing.
     */
    public static void cancel(Object tag) {
        switch (library) {
            case OK_HTTP:
                OkHttpManager.getInstance().cancel(tag);
                break;
            default:
                break;
        }
    }
}
