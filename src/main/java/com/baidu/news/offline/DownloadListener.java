/*
 * Callbacks for reporting offline download progress, topic starts and switches, stops, errors and
 * a wifi-to-mobile network change.
 */
package com.baidu.news.offline;

public interface DownloadListener {

    void onStopped();

    void onWifiToGprs();

    void onTopicStart(DownloadProgress downloadProgress);

    void onProgress(DownloadProgress downloadProgress);

    void onTopicSwitch(DownloadProgress downloadProgress);

    void onError();
}
