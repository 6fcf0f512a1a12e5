package com.baidu.news.permission;

import rx.functions.Action1;

final class PermissionResultListener implements Action1<com.tbruyelle.rxpermissions.Permission> {
    final PermissionHelper.PermissionCallback callback;

    PermissionResultListener(PermissionHelper.PermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void call(com.tbruyelle.rxpermissions.Permission result) {
        // onGranted runs when result.granted is set. onDenied runs only when neither granted nor
        // shouldShowRequestPermissionRationale is set;
        // otherwise neither runs.
        if (callback != null) {
            if (result.granted) {
                callback.onGranted();
            } else {
                if (!result.shouldShowRequestPermissionRationale) {
                    callback.onDenied();
                }
            }
        }
    }
}
