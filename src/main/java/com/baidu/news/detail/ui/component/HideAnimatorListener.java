package com.baidu.news.detail.ui.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Takes a menu (the comment menu, the more menu) off screen once its backdrop has faded out.
 */
class HideAnimatorListener extends AnimatorListenerAdapter {
    final View owner;

    HideAnimatorListener(View owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.setVisibility(View.GONE);
    }
}
