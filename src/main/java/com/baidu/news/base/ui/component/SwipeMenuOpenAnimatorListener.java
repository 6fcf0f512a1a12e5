/*
 * Sets the SwipeMenuView's swipe lock once the menu-opening animation ends; the close listener
 * clears the same flag.
 */
package com.baidu.news.base.ui.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SwipeMenuOpenAnimatorListener extends AnimatorListenerAdapter {

    final SwipeMenuView swipeMenuView;

    SwipeMenuOpenAnimatorListener(SwipeMenuView swipeMenuView) {
        this.swipeMenuView = swipeMenuView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        swipeMenuView.swipeLocked = true;

    }
}
