/*
 * An HTTP callback whose success and error handlers both do nothing, so any response or error it
 * receives is discarded.
 */
package com.baidu.news.share;

import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;

/**
 * Empty callback
 */
final class EmptyHttpCallback extends HttpCallback {

    @Override
    public void onResponseError(int error, Throwable t) {

    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {

    }
}
