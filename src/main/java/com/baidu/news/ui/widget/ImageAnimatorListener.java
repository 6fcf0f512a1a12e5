package com.baidu.news.ui.widget;

import android.animation.Animator;

/**
 * When a page's pan or zoom has run to its end, hands the page back to its ImageStateListener so
 * the next image can be shown. The cancel used to pause below API 19 also ends the set; wasPaused
 * keeps that from counting as the end.
 */
class ImageAnimatorListener implements Animator.AnimatorListener {
    final ImmerseImageLayout owner;

    ImageAnimatorListener(ImmerseImageLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!owner.wasPaused && owner.listener != null) {
            owner.listener.onImageRecycled(owner);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
