/*
 * Handles the confirm button of the forced-update dialog. It clears the manager's dialog reference
 * without dismissing the dialog, starts the update or store path, and logs the current and target
 * versions with the trigger type.
 */
package com.baidu.news.update;

import android.view.View;

import com.baidu.news.util.AppUtils;

class ConfirmUpdateListener implements View.OnClickListener {
    final UpdateManager manager;
    final String type;

    ConfirmUpdateListener(UpdateManager manager, String type){
        this.manager = manager;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        manager.dialog = null;
        manager.updateOrOpenMarket();
        manager.statsReporter.logSettingUpgrade(AppUtils.getVersionName(manager.activity), manager.updateInfo.mVername, type);
    }
}
