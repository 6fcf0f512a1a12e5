/*
 * Abstract base for executable calls that guarantees subclasses a non-null NewsRequest in
 * mNewsRequest, throwing HttpException when given null.
 */
package com.baidu.news.gracehttp.internal;

import com.baidu.news.gracehttp.internal.surface.DownloadCall;
import com.baidu.news.gracehttp.internal.surface.ICall;

/**
 * Call接口，调用能够主动发起请求的方法。
 *
 */
public abstract class HttpCall implements ICall, DownloadCall {
    protected NewsRequest mNewsRequest;

    public HttpCall(NewsRequest newsRequest) {
        if (newsRequest == null) {
            throw new HttpException("NewsRequest不能为null");
        }
        mNewsRequest = newsRequest;
    }
}
