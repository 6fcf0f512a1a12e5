/*
 * Holds the second animator given at construction and does all its work in the end callback; the
 * action bar reference is only stored.
 */
package com.baidu.news.ui.widget;

import android.animation.Animator;

/**
 * Chains the like button's two steps: when the shrink ends, the restore animation starts.
 */
class LikeAnimatorListener implements Animator.AnimatorListener {
    final PictureHeaderActionBar actionBar;
    final Animator next;

    LikeAnimatorListener(PictureHeaderActionBar actionBar, Animator next) {
        this.actionBar = actionBar;
        this.next = next;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Android also calls onAnimationEnd after a cancel, so a cancelled shrink still starts the
        // restore step.
        next.start();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
