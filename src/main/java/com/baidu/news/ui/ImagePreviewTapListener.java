/*
 * Leaves the preview through the activity's exitWithReload when a photo is tapped; the tap
 * coordinates are not used.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.fresco.view.OnPhotoTapListener;

class ImagePreviewTapListener implements OnPhotoTapListener {

    final ImagePreviewActivity.PreviewPagerAdapter holder;

    ImagePreviewTapListener(ImagePreviewActivity.PreviewPagerAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        holder.activity.exitWithReload();
    }
}
