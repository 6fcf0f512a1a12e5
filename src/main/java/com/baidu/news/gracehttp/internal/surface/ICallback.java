/*
 * Defines success and failure callbacks, each with an integer code plus the response or the error.
 */
package com.baidu.news.gracehttp.internal.surface;

import com.baidu.news.gracehttp.internal.NewsResponse;

public interface ICallback {

    /**
     * 返回成功
     */
    void onResponseSuccess(int code, NewsResponse rsp);

    /**
     * 返回失败
     */
    void onResponseError(int code, Throwable error);
}
