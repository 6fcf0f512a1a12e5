/*
 * Runs when the top tip's show animation ends or is cancelled. It settles alpha at tipsAlpha and
 * horizontal offset at 0, starts the icon's frame animation, schedules the shared hideRunnable
 * after hideDelay, and clears the animator reference.
 */
package com.baidu.news.instant.ui.component;

import android.animation.Animator;
import android.support.v4.view.ViewCompat;

import android.animation.AnimatorListenerAdapter;

/**
 * 后台刷新Tips显示动画监听(顶部浮动)
 *
 */
class InstantTopTipsShowListener extends AnimatorListenerAdapter {
    final InstantTopTipsView tipsView;
    final long hideDelay;

    InstantTopTipsShowListener(InstantTopTipsView instantTopTipsView, long hideDelay) {
        this.tipsView = instantTopTipsView;
        this.hideDelay = hideDelay;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        onAnimationEnd(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        tipsView.setAlpha(tipsView.tipsAlpha);
        ViewCompat.setTranslationX(tipsView, 0F);
        tipsView.startIconAnimation();
        // hideDelay is timed from the end of the slide-in. showTips cancels an old set before
        // bindTips removes hideRunnable, so a hide posted here by a cancelled show is dropped
        // again.
        tipsView.handler.postDelayed(tipsView.hideRunnable, hideDelay);
        tipsView.animatorSet = null;
    }
}
