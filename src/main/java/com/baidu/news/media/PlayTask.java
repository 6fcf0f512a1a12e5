/*
 * Runs one preparation off the calling thread for AudioPlayer.play, then starts playback unless
 * release marked the task destroyed in the meantime.
 */
package com.baidu.news.media;

import com.baidu.common.Logger;

class PlayTask implements Runnable {

    final AudioPlayer player;

    /**
     * volatile because release sets it from another thread while run may be blocked in prepare.
     */
    private volatile boolean destroyed;

    private String url = null;

    public PlayTask(AudioPlayer player, String path) {

        this.player = player;

        destroyed = false;

        url = path;
    }

    @Override
    public void run() {

        // On failure nothing more happens here; prepare has already posted its failure message.
        if (AudioPlayer.preparePlayer(player, url)) {
            Logger.debug(AudioPlayer.TAG,"test--- MyRunnable mPlayer:" + (player.mediaPlayer == null) + " mIsDestroy:" + destroyed);

            if (player.mediaPlayer != null) {

                // Checked only after prepare returns, so a release during preparation releases the
                // newly created player here.
                if (destroyed) {

                    player.releasePlayer();

                } else {

                    // Request audio focus
                    player.requestAudioFocus();

                    player.mediaPlayer.start();
                }
            }
        }

    }

    /**
     * @param isDestroy the isDestroy to set
     */
    public void setDestroyed(boolean isDestroy) {

        this.destroyed = isDestroy;
    }
}
