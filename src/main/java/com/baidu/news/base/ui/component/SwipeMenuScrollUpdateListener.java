/*
 * Behaves the same as SwipeMenuScrollListener: each animated integer becomes the SwipeMenuView's x
 * scroll with y held at 0, so the animator must produce Integer values.
 */
package com.baidu.news.base.ui.component;

import android.animation.ValueAnimator;

/**
 * UI更新
 */
class SwipeMenuScrollUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final SwipeMenuView swipeMenuView;

    SwipeMenuScrollUpdateListener(SwipeMenuView swipeMenuView) {
        this.swipeMenuView = swipeMenuView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        int value = (int) animator.getAnimatedValue();
        swipeMenuView.scrollTo(value, 0);
    }
}
