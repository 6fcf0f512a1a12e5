package com.baidu.news.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Closes the preview once the image has slid out of the screen.
 */
class ImageSlideAnimatorListener extends AnimatorListenerAdapter {
    final ImagePreviewActivity activity;

    ImageSlideAnimatorListener(ImagePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!activity.isFinishing()) {
            activity.exitWithReload();
        }
    }
}
