/*
 * Handles the confirm button of the optional update dialog. It dismisses and clears the manager's
 * dialog, then installs the given APK if it exists on disk. Otherwise it starts the update or
 * store path and logs the upgrade stats.
 */
package com.baidu.news.update;

import android.view.View;

import com.baidu.news.util.AppUtils;

import java.io.File;

class InstallOrDownloadListener implements View.OnClickListener{
    final UpdateManager manager;
    final File file;
    final String type;
    InstallOrDownloadListener(UpdateManager manager, File file, String type){
        this.manager = manager;
        this.file = file;
        this.type = type;
    }
    @Override
    public void onClick(View v) {
        if (manager.dialog != null) {
            manager.dialog.dismiss();
        }
        manager.dialog = null;
        if (file != null && file.exists()) {
            manager.installApk(file);
        } else {
            manager.updateOrOpenMarket();
            manager.statsReporter.logSettingUpgrade(AppUtils.getVersionName(manager.activity), manager.updateInfo.mVername, type);
        }
    }
}
