/*
 * Drives a SwipeMenuView's scroll from an animator: each frame scrolls it to the animated x
 * offset, with y fixed at 0.
 */
package com.baidu.news.base.ui.component;

import android.animation.ValueAnimator;

class SwipeMenuScrollListener implements ValueAnimator.AnimatorUpdateListener {

    final SwipeMenuView swipeMenuView;

    SwipeMenuScrollListener(SwipeMenuView swipeMenuView) {
        this.swipeMenuView = swipeMenuView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // The animator must produce Integer values for this cast.
        int value = (int) animator.getAnimatedValue();
        swipeMenuView.scrollTo(value, 0);
    }
}
