package com.baidu.news.detail.ui.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Takes the more menu off screen once its mask has faded out.
 */
class DetailMoreViewAnimListener extends AnimatorListenerAdapter {
    final DetailMoreView owner;

    DetailMoreViewAnimListener(DetailMoreView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.setVisibility(View.GONE);
    }
}
