/*
 * Reacts to network changes during an offline download pass. The network may become unreachable,
 * or turn into 2G/3G while OfflineUtils.isStartWhenWifi holds for the service's context. In either
 * case it reports to the callback held by the service's binder. When no binder or callback is set,
 * it stops the downloads through stopDownloads and posts a notification instead. It keeps the
 * service it was built with and reads that service's package-private binder on each event.
 */
package com.baidu.news.offline;

import com.baidu.common.LogUtil;
import com.baidu.network.state.NetworkListener;
import com.baidu.network.state.NetworkType;

class OfflineConnectionListener implements NetworkListener {
    /**
     * OfflineDownloadService.onDestroy removes this listener from ConfigManager, so it does not
     * outlive the service's registration.
     */
    final OfflineDownloadService service;

    OfflineConnectionListener(final OfflineDownloadService service) {
        this.service = service;
    }

    /**
     * The download keeps running untouched for any status other than NotReachable, ThreeG or TwoG.
     * It also keeps running on a mobile status while isStartWhenWifi is false.
     */
    @Override
    public void onNetworkChanged(NetworkType status) {
        LogUtil.logLong("offline",
                "OfflineDownloadService onConnectionChange!!!");
        if (status == NetworkType.NotReachable) {
            // err since fail to connect network.
            LogUtil.logLong("offline",
                    "OfflineDownloadService network error,offline stop!!!");
            // When a bound callback is present, it decides what happens. stopDownloads also nulls
            // service.binder, so later events take this branch unless a new bind recreates the
            // binder.
            if (null == service.binder || null == service.binder.callback) {
                service.stopDownloads();
                OfflineUtils.showOfflineNotification(0);
                LogUtil.logLong("offline",
                        "OfflineDownloadService network error,doStopDownload()!!!");
            } else {
                service.binder.callback.onError();
                LogUtil.logLong("offline",
                        "OfflineDownloadService network error,mBinder.mListener.onError()!!!");
            }

        } else if (status == NetworkType.ThreeG
                || status == NetworkType.TwoG) {
            // wifi to gprs.
            if (OfflineUtils.isStartWhenWifi(service.getApplicationContext())) {
                // stop downloading on mobile network.
                if (null == service.binder || null == service.binder.callback) {
                    service.stopDownloads();
                    OfflineUtils
                            .showOfflineNotification(10);
                    LogUtil.logLong("offline",
                            "OfflineDownloadService network from wifi to gprs,doStopDownload()!!!");
                } else {
                    service.binder.callback.onWifiToGprs();
                    LogUtil.logLong("offline",
                            "OfflineDownloadService network error,mBinder.mListener.onWifiToGprs()!!!");
                }
            }
        }
    }
}
