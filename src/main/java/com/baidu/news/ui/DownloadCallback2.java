/*
 * Turns download callbacks into EventBus events and activity state. Progress posts an OffsetEvent
 * with a percentage and sets the readerSettings downloading flag. Finish and error both post a
 * QueryEvent message and clear that flag. A ready file is checked against clientUpdateInfo, then
 * either handed to messageHandler as message 5 for the install dialog or deleted.
 */
package com.baidu.news.ui;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

import com.baidu.news.events.FileEvent;
import com.baidu.news.events.OffsetEvent;
import com.baidu.news.events.QueryEvent;
import com.baidu.news.multidownload.listener.DownloadListener;
import com.baidu.news.util.UpdateApkHelper;

class DownloadCallback2 implements DownloadListener {
    final SmartNewsActivity activity;

    DownloadCallback2(SmartNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(long currentSize, long totalSize) {
        // Percent uses float division, so 512 of 2048 gives 25. A totalSize of 0 gives Infinity or
        // NaN, which the int cast turns into Integer.MAX_VALUE or 0.
        EventBus.getDefault().post(new OffsetEvent((int) (1.0F * currentSize / totalSize * 100.0F)));
        // The flag is written only on the first progress call that finds it unset, and only when
        // readerSettings exists.
        if (this.activity.readerSettings != null && !this.activity.readerSettings.isDownloading()) {
            this.activity.readerSettings.setDownloading(true);
        }
    }

    @Override
    public void onFinished(long totalSize) {
        // onFinished posts the same message as onError and ends in the same state.
        EventBus.getDefault().post(new QueryEvent("下载失败，请稍后再试"));
        if (activity.readerSettings != null) {
            activity.readerSettings.setDownloading(false);
        }
    }

    @Override
    public void onError(Throwable t) {
        EventBus.getDefault().post(new QueryEvent("下载失败，请稍后再试"));
        if (activity.readerSettings != null) {
            activity.readerSettings.setDownloading(false);
        }
    }

    @Override
    public void onFileReady(File file) {
        // Only a file that passes checkUpdateApk2 is offered for install, as messageHandler message 5.
        // Any other file is deleted.
        if (UpdateApkHelper.checkUpdateApk2(activity.clientUpdateInfo, file)) {
            EventBus.getDefault().post(new FileEvent(file));
            activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(5, 0, 0, file));
        } else {
            UpdateApkHelper.deleteFile(file);
            EventBus.getDefault().post(new QueryEvent("安装包存在被劫持风险，已删除"));
        }

        // The downloading flag and downloadTask are cleared whether or not the file passed the
        // check. Once downloadTask is null, NetworkChangeListener no longer adds the listener when
        // Wi-Fi returns.
        if (this.activity.readerSettings != null) {
            this.activity.readerSettings.setDownloading(false);
        }

        if (this.activity.downloadTask != null) {
            this.activity.downloadTask = null;
        }
    }
}
