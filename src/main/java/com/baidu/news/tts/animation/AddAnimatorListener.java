package com.baidu.news.tts.animation;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class AddAnimatorListener extends NewsItemAnimator.EmptyAnimatorListener {
    final NewsItemAnimator itemAnimator;
    final RecyclerView.ViewHolder holder;
    final ViewPropertyAnimatorCompat animator;

    AddAnimatorListener(NewsItemAnimator itemAnimator, RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animator) {
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.animator = animator;
    }

    @Override
    public void onAnimationStart(View view) {
        itemAnimator.dispatchAddStarting(holder);
    }

    /**
     * Sets alpha to 1, the value the addition animates toward, so the view is not left at the 0 set
     * when it was queued.
     */
    @Override
    public void onAnimationCancel(View view) {
        ViewCompat.setAlpha(view, 1.0F);
    }

    @Override
    public void onAnimationEnd(View view) {
        animator.setListener((ViewPropertyAnimatorListener) null);
        itemAnimator.dispatchAddFinished(holder);
        // Removed before dispatchFinishedWhenDone, which reads addAnimations through isRunning().
        itemAnimator.addAnimations.remove(holder);
        itemAnimator.dispatchFinishedWhenDone();
    }
}
