/*
 * Pauses the player when the system takes audio focus away, whether briefly or for good. It only
 * pauses a player that is playing with sound, so a muted player keeps running. Any other focus
 * change, including regaining focus, does nothing.
 */
package com.baidu.news.videoplayer;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    final AbsVideoPlayer player;

    AudioFocusListener(AbsVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Pause playback
                if (player.isPlaying() && !player.muted) {
                    player.pausePlayback();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Pause playback
                if (player.isPlaying() && !player.muted) {
                    player.pausePlayback();
                }
                break;
            default:
                break;
        }
    }

}
