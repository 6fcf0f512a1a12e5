/*
 * Passes a tap on a picture on to the click listener reached through the owner's two outer
 * references, as a plain view click; the tap coordinates are dropped.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.fresco.listener.OnViewTapListener;

class PhotoClickListener implements OnViewTapListener {

    final PictureGalleryFragment.PicturePagerAdapter.PictureLoadCallback owner;

    PhotoClickListener(PictureGalleryFragment.PicturePagerAdapter.PictureLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        owner.outer.outer.clickListener.onClick(view);
    }
}
