/*
 * Runs the update download off the calling thread, passing the manager's update info and the
 * helper's APK save path to ClientUpdater; updateInfo must already be set.
 */
package com.baidu.news.update;

import com.baidu.clientupdate.ClientUpdater;
import com.baidu.news.util.UpdateApkHelper;

class DownloadThread extends Thread {

    final UpdateManager manager;

    DownloadThread(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        String savePath = UpdateApkHelper.getSaveApkFilePath();
        ClientUpdater.getInstance(manager.activity).startDownload(manager.updateInfo, savePath);
    }
}
