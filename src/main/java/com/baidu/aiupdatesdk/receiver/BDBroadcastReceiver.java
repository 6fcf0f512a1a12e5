/*
 * Reacts to two broadcasts: a download-complete action reruns the update task manager held in its
 * static field, if one is set, while a package-added broadcast whose data mentions the matching
 * package shows a toast, runs the manager from getInstance and schedules updates.
 */
package com.baidu.aiupdatesdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.aiupdatesdk.obf.ResourceStrings;
import com.baidu.aiupdatesdk.obf.SdkUtils;
import com.baidu.aiupdatesdk.obf.UpdateScheduler;
import com.baidu.aiupdatesdk.obf.UpdateTaskManager;

public class BDBroadcastReceiver extends BroadcastReceiver {
    public BDBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.baidu.aiupdatesdk.ACTION_AS_DOWNLOAD_COMPLETE".equals(intent.getAction())) {
            if (UpdateTaskManager.instance != null) {
                UpdateTaskManager.instance.execute();
            }
        } else if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
            String packageName = intent.getDataString();
            // The data string is the added package's URI, so a substring test is used rather than
            // equality.
            if (!TextUtils.isEmpty(packageName) && packageName.contains("com.baidu.appsearch")) {
                SdkUtils.showToast(context, ResourceStrings.getString(31));
                UpdateTaskManager updateTaskManager = UpdateTaskManager.getInstance(context);
                updateTaskManager.execute();
                UpdateScheduler.getInstance().schedule(context);
            }
        }
    }
}
