/*
 * When an animation on a feed item ends or is cancelled, asks the item to update its TTS bar. This
 * way a cancelled animation still leaves the bar refreshed.
 */
package com.baidu.news.ui.template;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RefreshAnimatorListener extends AnimatorListenerAdapter {
    final BaseFeedItemView target;

    RefreshAnimatorListener(BaseFeedItemView target) {
        this.target = target;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        onAnimationEnd(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        target.updateTtsBar();
    }
}
