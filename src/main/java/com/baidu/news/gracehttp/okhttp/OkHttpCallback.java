/*
 * Abstract HttpCallback subclass that adds nothing beyond a no-argument constructor.
 */
package com.baidu.news.gracehttp.okhttp;

import com.baidu.news.gracehttp.internal.HttpCallback;

/**
 * OkHttpCallback
 */
public abstract class OkHttpCallback extends HttpCallback {


    public OkHttpCallback() {
        super();
    }

}
