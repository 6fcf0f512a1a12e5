/*
 * Retries a picture when its view is tapped. The same URL is loaded again into the same photo view
 * with a transparent placeholder. A fresh PictureLoadCallback, built from the owner's URL, view
 * and container, receives the result of this new load.
 */
package com.baidu.news.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.fresco.listener.OnViewTapListener;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.image.FrescoImageLoader;

class PhotoTapListener implements OnViewTapListener {

    final PictureGalleryFragment.PicturePagerAdapter.PictureLoadCallback owner;

    PhotoTapListener(PictureGalleryFragment.PicturePagerAdapter.PictureLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        // load the picture into the same view again
        Drawable defaultDrawable = owner.outer.outer.context.getResources()
                .getDrawable(R.color.transparent);
        FrescoImageLoader imageLoader = FrescoImageLoader.getInstance(NewsApplication
                .getContext());
        imageLoader.displayImageWithCallbackOptions(owner.imageUrl,
                owner.photoView, defaultDrawable, owner.outer.new PictureLoadCallback(
                        owner.imageUrl,
                        owner.photoView, owner.container), true);
    }
}
