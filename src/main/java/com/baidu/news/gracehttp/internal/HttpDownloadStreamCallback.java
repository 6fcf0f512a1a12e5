/*
 * Callback base for streamed downloads whose plain string-response handler does nothing, so
 * subclasses implement only the DownloadStreamCallback methods.
 */
package com.baidu.news.gracehttp.internal;

import com.baidu.news.gracehttp.internal.surface.DownloadStreamCallback;

/**
 * <p>流回调类<br>
 */
public abstract class HttpDownloadStreamCallback extends HttpCallback implements DownloadStreamCallback {
    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {

    }

}
