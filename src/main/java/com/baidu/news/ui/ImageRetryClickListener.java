/*
 * Retries a page by calling the adapter's loadLongImage again with the same long-image view, photo
 * view, container and index kept by the load listener.
 */
package com.baidu.news.ui;

import android.view.View;

class ImageRetryClickListener implements View.OnClickListener{
    final ImagePreviewActivity.PreviewPagerAdapter.ImageLoadListener holder;
    ImageRetryClickListener(ImagePreviewActivity.PreviewPagerAdapter.ImageLoadListener holder) {
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        holder.adapter.loadLongImage(holder.longImage, holder.photoView,
                holder.container, holder.index);
    }
}
