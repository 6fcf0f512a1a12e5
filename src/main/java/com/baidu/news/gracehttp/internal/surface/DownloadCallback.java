/*
 * Receives download progress and the finished file from a file download.
 */
package com.baidu.news.gracehttp.internal.surface;

import java.io.File;

/**
 * 下载回调
 */
public interface DownloadCallback {

    public void onProgress(float progress, long total);

    public void onDownloadFinish(File file);

}
