package com.baidu.news.tts.animation;

import java.util.ArrayList;

/**
 * Starts each queued move, then clears the batch and removes it from movesList so isRunning() stops
 * counting it. Moves that endAnimation(item) ended before this runs are already gone from the list.
 */
class MoveRunnable implements Runnable {
    final NewsItemAnimator animator;
    final ArrayList moves;

    MoveRunnable(NewsItemAnimator animator, ArrayList moves) {
        this.animator = animator;
        this.moves = moves;
    }

    @Override
    public void run() {
        for (Object o1 : moves) {
            NewsItemAnimator.MoveInfo moveInfo = (NewsItemAnimator.MoveInfo) o1;
            animator.animateMoveImpl(moveInfo.holder, moveInfo.fromX, moveInfo.fromY,
                    moveInfo.toX, moveInfo.toY);
        }
        moves.clear();
        animator.movesList.remove(moves);
    }
}
