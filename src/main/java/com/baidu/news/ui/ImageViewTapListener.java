/*
 * Reloads an image when its photo view is tapped, reusing the request listener's URL, view and
 * container and a transparent error drawable.
 */
package com.baidu.news.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.fresco.view.OnPhotoTapListener;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.image.FrescoImageLoader;

class ImageViewTapListener implements OnPhotoTapListener{
    final ImagePreviewActivity.PreviewPagerAdapter.ImageRequestListener holder;

    ImageViewTapListener(final ImagePreviewActivity.PreviewPagerAdapter.ImageRequestListener holder) {
        this.holder = holder;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        // Looked up on each tap; the transparent colour means a failed load draws nothing over the
        // background.
        Drawable errorImage = holder.adapter.activity.getResources().getDrawable(R.color.transparent);
        // imageType 0 reloads through displayImageFull and any other value through
        // displayImageScaled; each gets a fresh ImageRequestListener for the same URL and views.
        if (holder.adapter.activity.imageType == 0) {
            FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImageFull(holder.url,
                    holder.photoView,
                    errorImage,
                    holder.adapter.new ImageRequestListener(holder.url, holder.photoView, holder.container), true, true);
        } else {
            FrescoImageLoader.getInstance(NewsApplication.getContext()).displayImageScaled(holder.url,
                    holder.photoView,
                    errorImage,
                    holder.adapter.new ImageRequestListener(holder.url, holder.photoView, holder.container), true);
        }
    }
}
