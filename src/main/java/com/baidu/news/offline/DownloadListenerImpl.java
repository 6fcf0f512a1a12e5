/*
 * Relays download-service events to the OfflineManager. Each callback logs and posts a numeric
 * code to the manager's handler, attaching the DownloadProgress for progress and topic events. The
 * error, stopped and Wi-Fi-to-mobile events also stop the download and show an offline
 * notification with the matching code.
 */
package com.baidu.news.offline;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;

class DownloadListenerImpl implements DownloadListener {

    /**
     * This manager's handler receives every posted code. It is used without a null check, so it
     * must be set for as long as this listener is registered with a binder.
     */
    final OfflineManager manager;

    DownloadListenerImpl(OfflineManager owner) {
        manager = owner;
    }

    @Override
    public void onProgress(DownloadProgress result) {
        LogUtil.logLong("offline", "IDownloadListener onProgress!!");
        //UI刷新

        manager.handler.sendMessage(manager.handler.obtainMessage(4, result));
    }

    @Override
    public void onError() {
        LogUtil.logLong("offline", "IDownloadListener onError!!");
        // Code 0 is posted before the download stops. stopDownload unbinds and clears the binder's
        // callback, so no further events reach this listener from that binder.
        manager.handler.sendEmptyMessage(0);
        manager.stopDownload(NewsApplication.getInstance());
        OfflineUtils.showOfflineNotification(0);
    }

    @Override
    public void onStopped() {
        LogUtil.logLong("offline", "IDownloadListener onFinished!!");
        //UI刷新
        manager.handler.sendEmptyMessage(1);
        manager.stopDownload(NewsApplication.getInstance());
        OfflineUtils.showOfflineNotification(1);
    }

    @Override
    public void onTopicStart(DownloadProgress result) {
        LogUtil.logLong("offline", "IDownloadListener onStart!!");
        //UI刷新
        OfflineUtils.showOfflineNotification(2);
        manager.handler.sendMessage(manager.handler.obtainMessage(2, result));
    }

    @Override
    public void onTopicSwitch(DownloadProgress result) {
        //UI刷新
        manager.handler.sendMessage(manager.handler.obtainMessage(8, result));
    }

    /**
     * 下载类型从wifi到gprs的变化
     */
    @Override
    public void onWifiToGprs() {
        // 更新UI
        LogUtil.logLong("offline", "IDownloadListener onError!!");
        // Here the order is reversed: the download stops before code 10 is posted.
        manager.stopDownload(NewsApplication.getInstance());
        manager.handler.sendEmptyMessage(10);
        OfflineUtils.showOfflineNotification(10);
    }
}
