/*
 * Reacts to focus changes by pausing the activity's video view and switching its play icon, acting
 * only while the video is playing.
 */
package com.baidu.news.ui;

import android.media.AudioManager;

/** VideoPlayerActivity's audio focus: losing it to another player pauses the video. */
final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    private final VideoPlayerActivity activity;

    AudioFocusListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Ducking losses and focus gains fall through untouched, and this listener never resumes
        // playback.
        if ((focusChange == AudioManager.AUDIOFOCUS_LOSS
                || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) && activity.isPlaying()) {
            activity.videoView.pause();
            // false keeps the icon in step with the paused view.
            activity.updatePlayIcon(false);
        }
    }
}
