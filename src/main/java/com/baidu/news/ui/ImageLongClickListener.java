/*
 * Shows the preview activity's long-click menu when an image is long-pressed, reaching the
 * activity through the pager adapter.
 */
package com.baidu.news.ui;

import android.view.View;

class ImageLongClickListener implements View.OnLongClickListener {
    final ImagePreviewActivity.PreviewPagerAdapter holder;

    ImageLongClickListener(ImagePreviewActivity.PreviewPagerAdapter holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        holder.activity.longClickMenu.show();
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
