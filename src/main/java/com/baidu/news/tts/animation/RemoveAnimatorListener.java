/*
 * Follows one removal animation started by NewsItemAnimator: reports its start, and at the end
 * detaches itself, puts the slid-out view back at translationX 0, reports the removal and lets the
 * animator check for overall completion.
 */
package com.baidu.news.tts.animation;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class RemoveAnimatorListener extends NewsItemAnimator.EmptyAnimatorListener {
    final NewsItemAnimator itemAnimator;
    final RecyclerView.ViewHolder holder;
    final ViewPropertyAnimatorCompat animator;

    RemoveAnimatorListener(NewsItemAnimator itemAnimator, RecyclerView.ViewHolder holder, ViewPropertyAnimatorCompat animator) {
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.animator = animator;
    }

    @Override
    public void onAnimationStart(View view) {
        itemAnimator.dispatchRemoveStarting(holder);
    }

    @Override
    public void onAnimationEnd(View view) {
        animator.setListener((ViewPropertyAnimatorListener) null);
        // Undoes the slide so the view is not left offset by its full width.
        ViewCompat.setTranslationX(view, 0.0F);
        itemAnimator.dispatchRemoveFinished(holder);
        // Must come before dispatchFinishedWhenDone, which reads removeAnimations through isRunning().
        itemAnimator.removeAnimations.remove(holder);
        itemAnimator.dispatchFinishedWhenDone();
        // Runs after every removal, even while other animations are still going.
        itemAnimator.notifyFinished();
    }
}
