package com.airbnb.lottie.d;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Puts the animator's values back to its min and max progress when it ends or is cancelled.
 */
class d extends AnimatorListenerAdapter {
    final c animator;

    d(c animator) {
        this.animator = animator;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animator.a(animator.c, animator.d);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        animator.a(animator.c, animator.d);
    }
}
