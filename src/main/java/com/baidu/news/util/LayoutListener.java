/*
 * Starts the entrance animation of a TransitionAnimator after the target view is laid out,
 * recording the view's height first. The view's tag records that the animation already ran, so
 * later layout passes skip it.
 */
package com.baidu.news.util;

import android.view.View;
import android.view.ViewTreeObserver;

import com.baidu.common.ui.ThemeMode;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final boolean animate;
    final ThemeMode theme;
    final View target;
    final TransitionAnimator owner;

    LayoutListener(TransitionAnimator owner, boolean shouldAnim, View target, ThemeMode theme) {
        this.owner = owner;
        this.animate = shouldAnim;
        this.target = target;
        this.theme = theme;
    }

    @Override
    public void onGlobalLayout() {
        // The tag is null or false before the first run. Once it is set to true, later global
        // layouts leave the animation alone instead of restarting it.
        if (animate && (target.getTag() == null || !(Boolean) target.getTag())) {
            // animateIn reads contentHeight to compute its slide offset, so the height must be
            // stored before the call.
            owner.contentHeight = target.getHeight();
            owner.animateIn(null,theme);
            target.setTag(true);
        }
    }
}
