package com.baidu.news.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Keeps the grid disabled while its items slide to their new slots, so no new drag starts on a
 * moving item.
 */
class ItemsShiftAnimatorListener extends AnimatorListenerAdapter {
    final DragGridView grid;

    ItemsShiftAnimatorListener(DragGridView grid) {
        this.grid = grid;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        grid.dragDisabled = true;
        grid.updateEnabled();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        grid.dragDisabled = false;
        grid.updateEnabled();
    }
}
