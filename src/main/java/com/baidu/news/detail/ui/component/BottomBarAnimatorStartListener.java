/*
 * Flips the bottom bar's collect button when an animation starts, setting it to the inverse of the
 * flag captured at construction; nothing happens if the button is null, and the end callback is
 * empty.
 */
package com.baidu.news.detail.ui.component;

import android.animation.Animator;

import android.animation.AnimatorListenerAdapter;

class BottomBarAnimatorStartListener extends AnimatorListenerAdapter {
    final boolean selected;
    final DetailBottomBar bottomBar;

    BottomBarAnimatorStartListener(DetailBottomBar bar, boolean selected) {
        this.bottomBar = bar;
        this.selected = selected;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);

        if (this.bottomBar.collectButton != null) {
            // The inverse is written, so a listener built with selected true leaves the button
            // unselected for the whole animation.
            this.bottomBar.collectButton.setSelected(!selected);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }
}
