/*
 * Handles the preview long-click menu: share and save first request storage permission and
 * continue in ShareAllowedCallback or SaveAllowedCallback, which keep this listener to reach the
 * activity, while report opens the report view at once.
 */
package com.baidu.news.ui;

import com.baidu.news.permission.PermissionHelper;
import com.baidu.news.ui.widget.LongClickImagePreview;

class ImagePreviewMenuListener implements LongClickImagePreview.OnMenuItemClickListener{
    final ImagePreviewActivity activity;

    ImagePreviewMenuListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareClick() {
        PermissionHelper.requestStoragePermission(activity, new ShareAllowedCallback(this));
    }

    @Override
    public void onReportClick() {
        activity.showReportView();
    }

    @Override
    public void onSaveClick() {
        PermissionHelper.requestStoragePermission(activity, new SaveAllowedCallback(this));
    }
}
