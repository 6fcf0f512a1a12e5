/*
 * When the network changes to Wi-Fi while a download task exists, adds the activity's download
 * listener to that task. Other network types, or a null task, do nothing.
 */
package com.baidu.news.ui;

import com.baidu.network.state.NetworkListener;
import com.baidu.network.state.NetworkType;

class NetworkChangeListener implements NetworkListener {
    final SmartNewsActivity activity;

    NetworkChangeListener(SmartNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNetworkChanged(NetworkType type) {
        if (type == NetworkType.Wifi && this.activity.downloadTask != null) {
            this.activity.downloadTask.addListener(activity.downloadListener);
        }
    }
}
