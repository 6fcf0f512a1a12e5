/*
 * Permission callback for saving a share card. When granted, it captures the card and shows a
 * failure message if captureCard returns an empty result, or a success message otherwise; when
 * denied, it shows the storage-permission dialog.
 */
package com.baidu.news.share;

import android.text.TextUtils;

import com.baidu.news.permission.PermissionHelper;
import com.baidu.news.util.AppUtils;

class ShareCardSaveListener implements PermissionHelper.PermissionCallback {

    final ShareCardActivity activity;

    ShareCardSaveListener(ShareCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGranted() {
        AppUtils.showMessage((Object) (TextUtils.isEmpty(activity.captureCard()) ? "保存失败！" : "保存成功"));
    }

    @Override
    public void onDenied() {
        PermissionHelper.showWriteStorageDialog(activity);
    }
}
