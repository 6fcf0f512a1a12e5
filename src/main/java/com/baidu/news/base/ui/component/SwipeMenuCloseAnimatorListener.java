/*
 * When the menu-closing animation ends, clears the SwipeMenuView's swipe lock and restores click
 * and long-click on its content view, if one is set.
 */
package com.baidu.news.base.ui.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SwipeMenuCloseAnimatorListener extends AnimatorListenerAdapter {

    final SwipeMenuView swipeMenuView;

    SwipeMenuCloseAnimatorListener(SwipeMenuView swipeMenuView) {
        this.swipeMenuView = swipeMenuView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        swipeMenuView.swipeLocked = false;
        // The content view may be null, so each restore is guarded.
        if (swipeMenuView.contentView != null) {
            swipeMenuView.contentView.setLongClickable(true);
        }
        if (swipeMenuView.contentView != null) {
            swipeMenuView.contentView.setClickable(true);
        }
    }
}
