package com.baidu.news.tts.animation;

import android.support.v4.view.am;
import android.support.v4.view.bi;
import android.support.v4.view.bp;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class AddAnimatorListener extends NewsItemAnimator.EmptyAnimatorListener {
    final NewsItemAnimator itemAnimator;
    final RecyclerView.v holder;
    final bi animator;

    AddAnimatorListener(NewsItemAnimator itemAnimator, RecyclerView.v holder, bi animator) {
        this.itemAnimator = itemAnimator;
        this.holder = holder;
        this.animator = animator;
    }

    @Override
    public void a(View view) {
        itemAnimator.n(holder);
    }

    /**
     * Sets am.c to 1, the value the addition animates toward, so the view is not left at the 0 set
     * when it was queued.
     */
    @Override
    public void c(View view) {
        am.c(view, 1.0F);
    }

    @Override
    public void b(View view) {
        animator.a((bp) null);
        itemAnimator.k(holder);
        // Removed before dispatchFinishedWhenDone, which reads addAnimations through b().
        itemAnimator.addAnimations.remove(holder);
        itemAnimator.dispatchFinishedWhenDone();
    }
}
