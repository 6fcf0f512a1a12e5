/*
 * Updates the setting screen from controller results: messages 1 and 2 mark the cache emptied, 5
 * handles a version-check result, 6 ends a failed check, and 7 shows a counted cache size in
 * megabytes. Messages 1 and 2 run identical steps. Any other code falls through the switch with no
 * effect.
 */
package com.baidu.news.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.common.LogUtil;
import com.baidu.news.R;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.UpdateApkHelper;

import java.io.File;
import java.text.DecimalFormat;

class SettingMessageHandler extends Handler{
	final SettingActivity activity;
	SettingMessageHandler(SettingActivity s){
		activity = s;
	}
        public void handleMessage(final Message msg) {
            switch(msg.what){
                case 1: {
                    // Re-enables the empty-cache item and shows 0.0M without recounting the cache.
                    activity.emptyCacheItem.setEnabled(true);
                    activity.cacheSizeText.setText("0.0M");
                    String msgText = activity.getResources().getString(R.string.empty_cache_success_label);
                    activity.showNotification(msgText, true);
                    AppUtils.showMessage((Object) msgText);
                    break;
                }
                case 2:{
                    activity.emptyCacheItem.setEnabled(true);
                    activity.cacheSizeText.setText("0.0M");
                    String msgText = activity.getResources().getString(R.string.empty_cache_success_label);
                    activity.showNotification(msgText, true);
                    AppUtils.showMessage((Object) msgText);
                    break;
                }
                case 5:{
                    // Called before the result is inspected, just as message 6 does.
                    activity.showVersion(false);
                    // A null or non-ClientUpdateInfo payload does nothing more; the result flag in
                    // arg1 is never read.
                    if(msg.obj != null && msg.obj instanceof ClientUpdateInfo){
                        activity.clientUpdateInfo = (ClientUpdateInfo)msg.obj;
                        // A missing version name, URL or size counts as no update: the notice is
                        // cleared and the current-version toast is shown.
                        if (TextUtils.isEmpty(activity.clientUpdateInfo.mVername) || TextUtils.isEmpty(activity.clientUpdateInfo.mDownurl)
                                || TextUtils.isEmpty(activity.clientUpdateInfo.mSize)) {
                            activity.clearVersionNotice();
                            AppUtils.showMessage(R.string.toast_current_version_new);
                            return;
                        }
                        File exsitedFile = UpdateApkHelper.getUpdateApkFile(activity.clientUpdateInfo);

                        // When checkUpdateApk2 accepts the existing file, showUpdateDialog
                        // receives that file; otherwise showDialog opens without one.
                        boolean exsited = UpdateApkHelper.checkUpdateApk2(activity.clientUpdateInfo, exsitedFile);

                        // Without updateManager, clientUpdateInfo is still stored, but no dialog opens
                        // and the version notice keeps its state.
                        if(activity.updateManager != null){
                            activity.updateManager.setUpdateInfo(activity.clientUpdateInfo);
                            if (exsited) {
                                activity.updateManager.showUpdateDialog("settingpage", exsitedFile);
                            }else{
                                activity.updateManager.showDialog("settingpage");
                            }
                            activity.refreshVersionNotice();
                        }
                    }
                    break;
                }
                case 6:{
                    activity.showVersion(false);
                    break;
                }
                case 7:{
                    // The payload must be a Long, since a null obj throws when unboxed.
                    long size = (Long)msg.obj;
                    LogUtil.logLong("SettingActivity", "size." + size);
                    // Example: 5767168 bytes / 1024 gives 5632 in integer math, and / 1024.0F
                    // gives 5.5, shown as "5.5M"; the first division drops any partial kilobyte.
                    float size2 = size / 1024L / 1024.0F;
                    // Keeps one decimal digit and a leading zero below 1 MB, for example "0.3M".
                    DecimalFormat decimalFormat = new DecimalFormat("0.0");
                    activity.cacheSizeText.setText(decimalFormat.format(size2) + "M");
                    break;
                }
            }
        }
    }
