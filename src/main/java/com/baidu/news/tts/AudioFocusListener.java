/*
 * Pauses TTS playback through TTSAudioHelper when audio focus is lost, permanently or for a while,
 * with no spoken feedback. A focus gain and any other change leave playback as it is, so nothing
 * here resumes it.
 */
package com.baidu.news.tts;

import android.media.AudioManager;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    final TTSAudioHelper helper;

    AudioFocusListener(TTSAudioHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if (helper.isPlaying()) {
                    helper.pauseAudio(false);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (helper.isPlaying()) {
                    helper.pauseAudio(false);
                }
                break;
            default:
                break;
        }
    }

}
