package com.airbnb.lottie.d;

import android.animation.ValueAnimator;

/**
 * Keeps the animator's current progress in step with its animated value, unless start() skips
 * straight to the end.
 */
class e implements ValueAnimator.AnimatorUpdateListener {
    final c animator;

    e(c animator) {
        this.animator = animator;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (!animator.a) {
            animator.f = (Float) animation.getAnimatedValue();
        }
    }
}
