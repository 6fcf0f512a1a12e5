/*
 * Singleton around the system AudioManager that lifts the music stream out of silence to half its
 * maximum volume.
 */
package com.baidu.news.av.command;

import android.content.Context;
import android.media.AudioManager;

/**
 * Controller of volume
 */
public class VolumeController {
    private static VolumeController instance;
    private final float volumeRatio = 0.5f;
    private AudioManager audioManager;
    private Context context;

    private VolumeController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.context = context;
    }

    /**
     * The first caller's context is kept, and contexts passed on later calls are ignored once the
     * instance exists.
     */
    public static synchronized VolumeController getInstance(Context context) {
        if (null == instance) {
            instance = new VolumeController(context);
        }
        return instance;
    }

    /**
     * Make sure that the system has audible volume
     */
    public void ensureAudibleVolume() {
        final int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Only a muted or zero stream is changed; any audible level is left as it is.
        if (currentVolume <= 0) {
            final int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Half the maximum, truncated: a maximum of 15 gives (int) 7.5 = 7.
            final int minVolume = (int) (volumeRatio * maxVolume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, minVolume, AudioManager.FLAG_PLAY_SOUND);
        }
    }
}
