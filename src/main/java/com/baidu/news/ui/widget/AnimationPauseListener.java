/*
 * A pause listener added to an ImmerseImageLayout's animator set on API 19 and up. It keeps its
 * owner, but neither callback does anything.
 */
package com.baidu.news.ui.widget;

import android.animation.Animator;

class AnimationPauseListener implements android.animation.Animator.AnimatorPauseListener {
    final ImmerseImageLayout owner;

    AnimationPauseListener(ImmerseImageLayout imageLayout) {
        owner = imageLayout;
    }

    @Override
    public void onAnimationPause(Animator animation) {}

    @Override
    public void onAnimationResume(Animator animation) {}
}
