/*
 * Timer task that on each tick posts message 201407151 with the player's position in arg1 and
 * duration in arg2, skipping ticks when there is no handler or no player.
 */
package com.baidu.news.media;

import java.util.TimerTask;

class ProgressTimerTask extends TimerTask {

    final AudioPlayer player;

    ProgressTimerTask(AudioPlayer player) {

        this.player = player;
    }

    @Override
    public void run() {

        // send current progress and duration
        if (player.handler != null && player.mediaPlayer != null) {

            // Runs on the Timer thread; an uncaught exception would end that thread, so
            // player-state exceptions are swallowed here.
            try {
                player.handler.sendMessage(player.handler.obtainMessage(201407151, player.mediaPlayer
                        .getCurrentPosition(), player.mediaPlayer.getDuration()));

            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }
}
