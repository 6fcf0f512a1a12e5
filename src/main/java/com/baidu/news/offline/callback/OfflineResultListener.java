/*
 * Receives a callback's outcome: a skip after a stop, a finish on error, or the image URLs to
 * download.
 */
package com.baidu.news.offline.callback;

import com.baidu.news.offline.DownloadProgress;

import java.util.ArrayList;

public interface OfflineResultListener {

    void onSkip();

    void onFinish(DownloadProgress task);

    void onDownload(DownloadProgress task, ArrayList<String> urls);

}
