package com.baidu.news.tts.animation;

import android.support.v4.view.am;
import android.support.v4.view.bi;
import android.support.v4.view.bp;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Ends a removal: it detaches itself, releases the holder, then checks whether all animations are
 * done.
 */
class RemoveAnimatorListener extends NewsItemAnimator.EmptyAnimatorListener {
    final NewsItemAnimator itemAnimator;
    final RecyclerView.v holder;
    final bi animator;

    RemoveAnimatorListener(NewsItemAnimator itemAnimator, RecyclerView.v holder, bi animator) {
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.animator = animator;
    }

    @Override
    public void a(View view) {
        itemAnimator.l(holder);
    }

    @Override
    public void b(View view) {
        animator.a((bp) null);
        am.a(view, 0.0F);
        itemAnimator.i(holder);
        // Must come before dispatchFinishedWhenDone, which reads removeAnimations through b().
        itemAnimator.removeAnimations.remove(holder);
        itemAnimator.dispatchFinishedWhenDone();
        // Runs after every removal, even while other animations remain.
        itemAnimator.notifyFinished();
    }
}
