/*
 * Answers the long-image progress indicator's buttons for one pager page, identified by the load
 * listener's index.
 */
package com.baidu.news.ui;

import android.net.Uri;

import com.baidu.news.longimage.ProgressPercentIndicator;

class ImageProgressListener implements ProgressPercentIndicator.IndicatorListener {

    final ImagePreviewActivity.PreviewPagerAdapter.ImageLoadListener holder;

    ImageProgressListener(ImagePreviewActivity.PreviewPagerAdapter.ImageLoadListener holder) {
        this.holder = holder;
    }

    @Override
    public void onReload() {
        // Reloads the URL stored at this page's index in the activity's list.
        holder.longImage.setImageUri(Uri.parse(holder.adapter.activity.imageUrls.get(holder.index)), true);
    }

    @Override
    public void onLoadOriginal() {
        // Only sets the activity's flag; nothing is reloaded here.
        holder.adapter.activity.useOriginal = true;
    }
}
