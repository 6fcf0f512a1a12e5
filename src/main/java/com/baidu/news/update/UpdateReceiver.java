/*
 * Listens for client update library broadcasts during a download started by UpdateManager and
 * mirrors them onto the manager's progress notification. Progress and finish events are acted on
 * only when the download's source key contains this app's package name, because other apps'
 * downloads may broadcast the same actions. Final states call release on the manager, and an RSA
 * failure only shows a toast.
 */
package com.baidu.news.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.clientupdate.download.Download;
import com.baidu.clientupdate.download.DownloadState;
import com.baidu.common.LogUtil;
import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

class UpdateReceiver extends BroadcastReceiver {
    final UpdateManager manager;
    UpdateReceiver(UpdateManager manager){
        this.manager = manager;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.logInfo(UpdateManager.TAG, "mReceiver action=" + action);
        if ("com.baidu.clientupdate.download.PROGRESS_CHANGE".equals(action)) {
            int progress = intent.getIntExtra("progress", 0);
            Download download = (Download)intent.getSerializableExtra("download");
            // only the same app can show progress
            if (download != null && !TextUtils.isEmpty(download.mSourceKey)
                    && download.mSourceKey.contains(manager.activity.getPackageName()) && manager.notification != null) {
                manager.notification.contentView.setProgressBar(R.id.update_notification_progress, 100, progress, false);
                manager.notification.contentView.setTextViewText(R.id.update_notification_rate, progress + "%");
                manager.notificationManager.notify(manager.notificationId, manager.notification);
            }
        } else if ("com.baidu.clientupdate.download.STATUS_CHANGE".equals(action)) {
            Download download = (Download)intent.getSerializableExtra("download");
            LogUtil.logInfo(UpdateManager.TAG, "mReceiver download.STATUS_CHANGE=" + download);
            // A status change without a download object is treated as an end state.
            if (download == null) {
                // release
                manager.release();
            } else if (DownloadState.FINISH == download.getState()) {
                // only the same app can close notification,
                if (!TextUtils.isEmpty(download.mSourceKey) && download.mSourceKey.contains(manager.activity.getPackageName())) {
                    manager.release();
                }
            } else if (DownloadState.CANCEL == download.getState() || DownloadState.PAUSE == download.getState()
                    || DownloadState.FAILED == download.getState() || DownloadState.UNKNOWN == download.getState()) {
                // release
                manager.release();
            }
        } else if ("com.baidu.clientupdate.RSA.STATUS_FAIL".equals(action)) {
            // Only a toast is shown; nothing is released in this branch.
            AppUtils.showMessage(R.string.update_package_invalid);
        }
    }
}
