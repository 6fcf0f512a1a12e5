/*
 * Continues the save menu action once storage permission is answered: granted prepares the image
 * through the activity, denied shows the write-storage dialog.
 */
package com.baidu.news.ui;

import com.baidu.news.permission.PermissionHelper;

class SaveAllowedCallback implements PermissionHelper.PermissionCallback {
    final ImagePreviewMenuListener controller;

    SaveAllowedCallback(ImagePreviewMenuListener menuListener) {
        controller = menuListener;
    }

    @Override
    public void onGranted() {
        controller.activity.prepareImage();
    }

    @Override
    public void onDenied() {
        PermissionHelper.showWriteStorageDialog(controller.activity);
    }
}
