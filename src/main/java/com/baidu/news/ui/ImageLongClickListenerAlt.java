/*
 * Shows the preview activity's long-click menu on a long press, the same as
 * ImageLongClickListener; returning true consumes the event so no click follows.
 */
package com.baidu.news.ui;

import android.view.View;

class ImageLongClickListenerAlt implements View.OnLongClickListener {
    final ImagePreviewActivity.PreviewPagerAdapter holder;

    ImageLongClickListenerAlt(final ImagePreviewActivity.PreviewPagerAdapter holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        holder.activity.longClickMenu.show();
        return true;
    }
}
