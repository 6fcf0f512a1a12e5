/*
 * Posted by BlurTask through view.post, so it runs on the UI thread. It shows the blurred bitmap
 * in the blur view, then marks the layout loaded, which notifies its ImageStateListener.
 */
package com.baidu.news.ui.widget;

import android.graphics.Bitmap;

class ApplyBlurRunnable implements Runnable {
    final BlurTask task;
    final Bitmap blurredBitmap;

    ApplyBlurRunnable(BlurTask t, Bitmap bmp) {
        task = t;
        blurredBitmap = bmp;
    }

    @Override
    public void run() {
        task.view.blurView.setImageBitmap(blurredBitmap);
        task.view.onImageLoaded();
    }
}
