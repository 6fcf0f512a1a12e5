/*
 * Keeps a bottom bar reference for value-animator frame callbacks, but the per-frame hook has an
 * empty body, so frames change nothing.
 */
package com.baidu.news.detail.ui.component;

import android.animation.ValueAnimator;

class BottomBarAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DetailBottomBar bottomBar;

    BottomBarAnimatorUpdateListener(DetailBottomBar bar) {
        this.bottomBar = bar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    }

}
