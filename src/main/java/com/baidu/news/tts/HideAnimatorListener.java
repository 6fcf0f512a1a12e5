/*
 * Sets the owning settings view to GONE when the animation ends, so the view stays visible while
 * its fade-out plays.
 */
package com.baidu.news.tts;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimatorListener extends AnimatorListenerAdapter {

    final TtsSettingsView owner;

    HideAnimatorListener(TtsSettingsView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        owner.setVisibility(View.GONE);
    }
}
