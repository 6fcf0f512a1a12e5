/*
 * Restores the owning feed item's TTS operator bar to full opacity when an animation finishes, and
 * treats a cancelled animation the same as a normal end.
 */
package com.baidu.news.ui.template;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AlphaResetAnimatorListener extends AnimatorListenerAdapter {
    
    final BaseFeedItemView target;

    AlphaResetAnimatorListener(BaseFeedItemView target) {
        this.target = target;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        onAnimationEnd(animation);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        target.ttsOperatorBar.setAlpha(1.0f);
    }
    
}
