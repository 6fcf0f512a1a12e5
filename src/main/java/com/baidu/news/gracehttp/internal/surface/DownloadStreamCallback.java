/*
 * Receives a response body stream together with its reported total length.
 */
package com.baidu.news.gracehttp.internal.surface;

import java.io.InputStream;

/**
 * DownloadStreamCallback
 */
public interface DownloadStreamCallback {

    public void onResponseSteam(final InputStream is, final long total);

}
