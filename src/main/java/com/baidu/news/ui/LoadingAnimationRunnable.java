/*
 * Starts the frame animation of a page's loading indicator when run, finding the progress view
 * inside the given container.
 */
package com.baidu.news.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.news.R;

class LoadingAnimationRunnable implements Runnable {
    final ImagePreviewActivity.PreviewPagerAdapter holder;
    final ViewGroup container;

    LoadingAnimationRunnable(ImagePreviewActivity.PreviewPagerAdapter holder, ViewGroup container) {
        this.holder = holder;
        this.container = container;
    }

    @Override
    public void run() {
        View loadingImage = container.findViewById(R.id.empty_progress_bar);
        // The view must exist in the container and its background must be an AnimationDrawable,
        // otherwise this line throws.
        AnimationDrawable animation = (AnimationDrawable) loadingImage.getBackground();
        animation.start();
    }
}
