package com.baidu.news.ui.widget;

import android.animation.Animator;
import android.view.View;

/**
 * Takes the long-click menu off screen once its background has faded out.
 */
class HideMenuAnimatorListener implements Animator.AnimatorListener {
    final LongClickImagePreview owner;

    HideMenuAnimatorListener(LongClickImagePreview owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
