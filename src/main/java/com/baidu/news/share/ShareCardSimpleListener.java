/*
 * Permission callback that, when granted, saves the card and opens the share menu through the
 * activity, and when denied, shows the write-storage permission dialog.
 */
package com.baidu.news.share;

import com.baidu.news.permission.PermissionHelper;

class ShareCardSimpleListener implements PermissionHelper.PermissionCallback {

    final ShareCardActivity activity;

    ShareCardSimpleListener(ShareCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        activity.saveCardAndShowMenu();
    }

    @Override
    public void onDenied() {
        PermissionHelper.showWriteStorageDialog(activity);
    }
}
