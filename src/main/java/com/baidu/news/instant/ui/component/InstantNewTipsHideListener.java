/*
 * Completes the top new-data tip's hide animation, whether it ends or is cancelled, by making the
 * view GONE and restoring full opacity.
 */
package com.baidu.news.instant.ui.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * 后台刷新提醒Tips隐藏动画监听(顶部浮动)
 *
 */
class InstantNewTipsHideListener extends AnimatorListenerAdapter {
    final InstantNewTipsView tipsView;

    InstantNewTipsHideListener(InstantNewTipsView tipsView) {
        this.tipsView = tipsView;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        onAnimationEnd(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        tipsView.hideTips();
        // The hide animation fades this view's alpha to 0. Without resetting it to 1, the view
        // would stay transparent the next time it is made visible.
        tipsView.setAlpha(1f);
    }
}
