package com.baidu.news.gracehttp.internal.surface;

/**
 * AOPCallback
 */
public interface AOPCallback {

    /**
     * 请求之前
     */
    public void onBefore();

    /**
     * 请求之后
     */
    public void onAfter();

}
