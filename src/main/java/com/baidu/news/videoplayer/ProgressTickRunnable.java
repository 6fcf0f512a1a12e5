/*
 * Advances the round countdown by one step on each run and reschedules itself through
 * startNextPlayCountdown. Setting nextPlayCancelled stops it at the next run.
 */
package com.baidu.news.videoplayer;

class ProgressTickRunnable implements Runnable {

    final AbsVideoPlayer player;

    ProgressTickRunnable(AbsVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.nextPlayCancelled)
            return;
        ++player.countdownTick;
        player.roundProgress.setProgress(player.countdownTick);
        // Ticks 1 through 100 fill the ring; tick 101 removes the pending callback and hides the
        // end panel.
        if (player.countdownTick > 100) {
            player.roundProgress.removeCallbacks(player.countdownRunnable);
            player.hideEndPanel();
        } else {
            player.startNextPlayCountdown();
        }
    }

}
