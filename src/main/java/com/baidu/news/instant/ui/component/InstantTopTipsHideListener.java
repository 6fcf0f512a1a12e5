/*
 * Finishes the top broadcast tip's hide animation on end or cancel. It calls resetTips (view GONE,
 * news dropped), restores the resting alpha tipsAlpha and zero horizontal offset, and clears the
 * view's animatorSet field.
 */
package com.baidu.news.instant.ui.component;

import android.animation.Animator;
import android.support.v4.view.ViewCompat;

import android.animation.AnimatorListenerAdapter;

/**
 * 后台刷新提醒Tips隐藏动画监听(顶部浮动)
 *
 */
class InstantTopTipsHideListener extends AnimatorListenerAdapter {
    final InstantTopTipsView tipsView;

    InstantTopTipsHideListener(InstantTopTipsView tipsView) {
        this.tipsView = tipsView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        onAnimationEnd(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        tipsView.resetTips();
        tipsView.setAlpha(tipsView.tipsAlpha);
        ViewCompat.setTranslationX(tipsView, 0F);
        tipsView.animatorSet = null;
    }
}
