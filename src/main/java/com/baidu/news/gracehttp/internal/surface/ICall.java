/*
 * Defines running a request with a callback and cancelling by tag, or cancelling all with null.
 */
package com.baidu.news.gracehttp.internal.surface;

import com.baidu.news.gracehttp.internal.HttpCallback;

public interface ICall {

    /**
     * 执行请求
     */
    void execute(HttpCallback callback);

    /**
     * 取消一个或所有请求，传null就能全部取消
     */
    void cancel(Object tag);
}
