package com.baidu.news.tts.animation;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Starts each queued addition, then clears the batch and removes it from additionsList so isRunning() no
 * longer counts it.
 */
class AddRunnable implements Runnable {
    final NewsItemAnimator animator;
    final ArrayList additions;

    AddRunnable(NewsItemAnimator animator, ArrayList additions) {
        this.animator = animator;
        this.additions = additions;
    }

    @Override
    public void run() {
        for (Object o : additions) {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) o;
            animator.animateAddImpl(holder);
        }
        additions.clear();
        animator.additionsList.remove(additions);
    }
}
