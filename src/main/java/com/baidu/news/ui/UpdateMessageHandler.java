/*
 * Runs the client update flow and some cache clearing from messages on the activity's
 * messageHandler. Message 1, sent by ClientUpdateCallback, stores the update info. It then offers
 * an already downloaded APK, starts a download, or shows a text-only update dialog. Message 5,
 * sent here and by DownloadCallback2, shows the install dialog for a file. Message 3 clears
 * AutoRefreshTracker and message 4 clears the reader cache. Message 2 and unknown codes do
 * nothing.
 */
package com.baidu.news.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.common.LogUtil;
import com.baidu.news.AutoRefreshTracker;
import com.baidu.news.update.UpdateManager;
import com.baidu.news.util.UpdateApkHelper;

import java.io.File;

class UpdateMessageHandler extends Handler {
    final SmartNewsActivity activity;

    UpdateMessageHandler(SmartNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        LogUtil.logNews("msg id = " + msg.what);

        switch (msg.what) {
            case 1:
                if (msg.obj != null && msg.obj instanceof ClientUpdateInfo) {
                    activity.clientUpdateInfo = (ClientUpdateInfo) msg.obj;
                    // Info that lacks a version name, download URL or size clears the new-version
                    // flag and stops here.
                    if (TextUtils.isEmpty(activity.clientUpdateInfo.mVername)
                            || TextUtils.isEmpty(activity.clientUpdateInfo.mDownurl)
                            || TextUtils.isEmpty(activity.clientUpdateInfo.mSize)) {
                        UpdateApkHelper.clearHasNewVersion();
                        break;
                    }

                    File oldApk = UpdateApkHelper.getUpdateApkFile(activity.clientUpdateInfo);
                    // A downloaded file that passes checkUpdateApk2 is offered again through
                    // message 5, and case 5 uses the clientUpdateInfo stored above.
                    if (UpdateApkHelper.checkUpdateApk2(activity.clientUpdateInfo, oldApk)) {
                        //直接弹框
                        activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(5, 0, 0, oldApk));
                    } else {
                        UpdateApkHelper.deleteFile(oldApk);
                        // A download starts only for a silent check, where ClientUpdateCallback
                        // sets arg1 to 1, and only when isUpdateAvailable is true.
                        if (msg.arg1 == 1 && UpdateApkHelper.isUpdateAvailable()) {
                            //有新版本，进行更新
                            activity.prepareApkDownload();
                        } else {
                            //只显示文字提示框通知要更新
                            activity.updateTask = new UpdateManager(activity);
                            activity.updateTask.setUpdateInfo(activity.clientUpdateInfo);
                            activity.updateTask.setSilent(true);
                            activity.updateTask.showDialog("alert");
                        }
                    }
                }
                break;
            case 2:
                break;
            case 5:
                if (msg.obj != null && msg.obj instanceof File) {
                    activity.updateTask = new UpdateManager(activity);
                    activity.updateTask.setUpdateInfo(activity.clientUpdateInfo);
                    activity.updateTask.setSilent(true);
                    activity.updateTask.showUpdateDialog("alert", (File) msg.obj);
                }
                break;
            case 3://清空已读状态缓存
                AutoRefreshTracker.clear();
            	break;
            case 4:
		// Requires readerSettings to be set. EmptyTaskCallback ignores the completion.
		this.activity.readerSettings.clearCache(new EmptyTaskCallback(this));
		break;	
                
            default:
                break;
        }
    }
}
