/*
 * Continues a fresh download once DownloadService has fetched the file info. On success it splits
 * the file into ranges, seeds their progress at zero and queues them. On failure it either falls
 * back to a full download or reports a connection error.
 */
package com.baidu.news.multidownload.logic;

import com.baidu.news.multidownload.runnable.FetchInfoRunnable;
import com.baidu.news.multidownload.bean.DownloadBean;
import com.baidu.news.multidownload.listener.DownloadListener;

import java.net.ConnectException;

class ResolveCallback implements FetchInfoRunnable.FetchInfoListener {

    final DownloadServiceConnection connection;

    ResolveCallback(DownloadServiceConnection connection) {
        this.connection = connection;
    }

    @Override public void onReady(DownloadBean beanResult) {
        // Splits the bean returned by the fetch rather than owner.downloadBean, so the ranges
        // follow the resolved length.
        connection.owner.taskList = connection.owner.splitTasks(beanResult, connection.owner.threadCount);

        for (int i = 0; i < connection.owner.taskList.size(); i++) {
            connection.owner.taskProgress.put(i, 0L);
        }

        connection.owner.downloadService.executeAll(connection.owner.taskList);
    }

    @Override public void onError(int code) {
        // Codes below 400 fall back to a single full download of owner.downloadBean, while 400 and
        // above reach every listener as a ConnectException; for example, 302 starts a full
        // download and 404 reports an error.
        if (code < 400) {
            connection.owner.startDownload(connection.owner.downloadService, connection.owner.downloadBean);
        } else {
            if (connection.owner.listeners != null && connection.owner.listeners.size() > 0) {
                for (DownloadListener download : connection.owner.listeners) {
                    download.onError(new ConnectException());
                }
            }
        }
    }
}
