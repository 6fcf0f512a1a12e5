/*
 * Requests runtime permissions through RxPermissions and reports each result to a callback. It
 * also shows dialogs that send the user to app settings, and checks grant state against the
 * application context. Below API 23, permissions are granted at install time, so the check methods
 * return true there.
 */
package com.baidu.news.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import rx.Subscription;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.util.subscribe.SubscriptionManager;

/**
 * Android 6.0运行时权限申请辅助类
 */
public class PermissionHelper {
    public static void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        // A null or finishing activity makes the request a no-op, and the callback never runs.
        if (activity == null || activity.isFinishing()) {
            return;
        }
       // requestEach emits one result per requested permission, so a multi-permission request can
       // invoke the callback once for each permission.
       Subscription perm = new com.tbruyelle.rxpermissions.RxPermissions(activity)
                .requestEach(permissions)
                .subscribe(new PermissionResultListener(callback));
        // The subscription is registered with the shared manager under the activity's hash code.
        SubscriptionManager.getInstance().subscribe(activity.hashCode(), perm);
    }

    public static void requestStoragePermission(Activity activity, final PermissionCallback callback) {
        requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback);
    }

    public static void requestRecordAudioPermission(Activity activity, final PermissionCallback callback) {
        requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, callback);
    }

    public static void showPermissionDialog(Activity activity, int textId) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The negative button only dismisses, the positive button opens app settings, and the
        // dialog can also be cancelled with back.
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getResources().getString(textId));
        builder.setNegativeButton("暂不", null);
        builder.setPositiveButton("前往开启", new GoToSettingsListener(activity));
        builder.setCancelable(true);
        builder.create().show();
    }

    public static void showRecordAudioDialog(Activity activity) {
        showPermissionDialog(activity, R.string.permission_message_record_audio);
    }

    public static void showReadStorageDialog(Activity activity) {
        showPermissionDialog(activity, R.string.permission_message_read_storage);
    }

    public static void showWriteStorageDialog(Activity activity) {
        showPermissionDialog(activity, R.string.permission_message_write_storage);
    }

    public static boolean hasRecordAudioPermission() {
        Context context = NewsApplication.getContext();
        // Below API 23 this short-circuits to true without consulting the package manager.
        return !requiresRuntimePermission() || ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasLocationPermission() {
        Context context = NewsApplication.getContext();
        return !requiresRuntimePermission() || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission() {
        Context context = NewsApplication.getContext();
        // && binds tighter than ||, so the result is true before API 23, or when both write and
        // read storage are granted.
        return !requiresRuntimePermission() ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * API 23 is the first level where permissions are granted at runtime.
     */
    public static boolean requiresRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public interface PermissionCallback {
        void onGranted();
        void onDenied();
    }
}
