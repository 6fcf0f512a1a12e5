/*
 * Reports whether the app holds RECORD_AUDIO, choosing the check by device API level and, from API
 * 23, by the app's own targetSdkVersion. With both at 23 or higher it uses ContextCompat; with a
 * lower target it uses PermissionChecker; below API 23 it asks PackageManager by package name.
 * Intermediate results are logged under the "demo" tag.
 */
package com.baidu.speech;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.util.Log;

/**
 * 权限检查封装方法
 * 6.0以上系统封装了低版本系统无法使用的方法
 */
public class PerMissionManager {
    private Context context;

    public PerMissionManager(Context context) {
        this.context = context;
    }


    public boolean checkAudioPermiss() {
        boolean isPer = false;
        if (Build.VERSION.SDK_INT >= 23) {
            boolean b = getTargetVersion() >= 23;
            if (b) {
                // Computed only for logging; the returned value comes from the ContextCompat check
                // below.
                boolean checkPerm = context.checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                Log.d("demo", "checkPerm: " + checkPerm);
                isPer = ContextCompat.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                Log.d("demo", "ContextCompat: " + isPer);
            } else {
                // targetSdkVersion低于23时使用PermissionChecker检查
                int permissionState = PermissionChecker.checkSelfPermission(context, android.Manifest.permission.RECORD_AUDIO);
                isPer = (permissionState == PackageManager.PERMISSION_GRANTED);
            }

        } else {
            PackageManager pm = context.getPackageManager();
            // Below API 23 there are no runtime grants, so this reflects the install-time grant
            // for this package.
            boolean checkPerm = pm.checkPermission("android.permission.RECORD_AUDIO", context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
            Log.d("demo", "send checkPerm: " + checkPerm);
            isPer = checkPerm;
        }
        return isPer;
    }


    /**
     * Reads targetSdkVersion from this app's PackageInfo; on NameNotFoundException it returns 0,
     * which sends checkAudioPermiss to the PermissionChecker branch.
     */
    private int getTargetVersion() {
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return targetSdkVersion;
    }
}
