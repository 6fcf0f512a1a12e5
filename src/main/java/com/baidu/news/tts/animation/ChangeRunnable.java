package com.baidu.news.tts.animation;

import java.util.ArrayList;

/**
 * Starts each queued change, then clears the batch and removes it from changesList so isRunning() no
 * longer counts it.
 */
class ChangeRunnable implements Runnable {
    final NewsItemAnimator animator;
    final ArrayList changes;

    ChangeRunnable(NewsItemAnimator animator, ArrayList changes) {
        this.animator = animator;
        this.changes = changes;
    }

    @Override
    public void run() {
        for (Object o : changes) {
            NewsItemAnimator.ChangeInfo changeInfo = (NewsItemAnimator.ChangeInfo) o;
            animator.animateChangeImpl(changeInfo);
        }
        changes.clear();
        animator.changesList.remove(changes);
    }
}
