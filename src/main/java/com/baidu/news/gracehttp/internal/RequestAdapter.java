/*
 * Base for converters that turn a NewsRequest into a library-specific request type A, keeping the
 * source request in mNewsRequest.
 */
package com.baidu.news.gracehttp.internal;

import com.baidu.news.gracehttp.internal.surface.IRequestAdapter;

/**
 * Request转换类，将NewsRequest转换为底层库使用的Request<br>
 *
 */
public abstract class RequestAdapter<A> implements IRequestAdapter<A> {
    protected NewsRequest mNewsRequest;

    public RequestAdapter(NewsRequest newsRequest) {
        mNewsRequest = newsRequest;
    }
}
