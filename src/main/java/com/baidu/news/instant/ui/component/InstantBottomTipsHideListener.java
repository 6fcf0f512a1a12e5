/*
 * Clears the bottom tips view's animatorSet field when a hide animation ends or is cancelled, so
 * that field no longer points at the finished animation.
 */
package com.baidu.news.instant.ui.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 后台刷新Tips隐藏动画监听(底部浮动)
 *
 */
class InstantBottomTipsHideListener extends AnimatorListenerAdapter {
    final InstantBottomTipsView tipsView;

    InstantBottomTipsHideListener(final InstantBottomTipsView tipsView) {
        this.tipsView = tipsView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancel goes through the end handler, so the reference is cleared on either outcome.
        onAnimationEnd(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        tipsView.animatorSet = null;
    }
}
