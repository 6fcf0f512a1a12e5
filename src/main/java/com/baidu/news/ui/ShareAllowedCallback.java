/*
 * Continues the share menu action after the storage permission request: granted shares the current
 * image, denied shows the write-storage dialog.
 */
package com.baidu.news.ui;

import com.baidu.news.permission.PermissionHelper;

class ShareAllowedCallback implements PermissionHelper.PermissionCallback {
    final ImagePreviewMenuListener controller;

    ShareAllowedCallback(ImagePreviewMenuListener menuListener) {
        controller = menuListener;
    }

    @Override
    public void onGranted() {
        controller.activity.shareCurrentImage();
    }

    @Override
    public void onDenied() {
        PermissionHelper.showWriteStorageDialog(controller.activity);
    }
}
