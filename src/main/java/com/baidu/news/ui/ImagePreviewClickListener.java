/*
 * Hides the preview activity's long-click menu on any click of the host view, undoing what the
 * long-press listeners show.
 */
package com.baidu.news.ui;

import android.view.View;

class ImagePreviewClickListener implements View.OnClickListener {
    final ImagePreviewActivity activity;

    ImagePreviewClickListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.longClickMenu.hide();
    }
}
