package com.baidu.news.permission;

import b.c.b_2;

final class PermissionResultListener implements b_2<com.c.a.a_2> {
    final PermissionHelper.PermissionCallback callback;

    PermissionResultListener(PermissionHelper.PermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void a(com.c.a.a_2 result) {
        // onGranted runs when result.b is set. onDenied runs only when both b and c are unset;
        // otherwise neither runs.
        if (callback != null) {
            if (result.b) {
                callback.onGranted();
            } else {
                if (!result.c) {
                    callback.onDenied();
                }
            }
        }
    }
}
