/*
 * Closes the activity once the animator ends, passing 0 and 0 to overridePendingTransition so that
 * no window transition plays after it.
 */
package com.baidu.news.ui;

import android.animation.Animator;

import android.animation.AnimatorListenerAdapter;

class FinishOnAnimationEndListener extends AnimatorListenerAdapter {
    
    final ContentCustomActivity activity;

    FinishOnAnimationEndListener(ContentCustomActivity activity) {
        this.activity = activity;
    }

    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.activity.finish();
        this.activity.overridePendingTransition(0, 0);
    }
}
