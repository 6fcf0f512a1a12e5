/*
 * Raises or lowers playback volume one step and shows the system volume UI. A lazily created
 * singleton keeps the AudioManager from the first context it is given, and later contexts passed
 * to getInstance are ignored. On Lollipop and later, each call prefers the activity's
 * MediaController, which adjusts its media session's volume. It falls back to the AudioManager
 * when the activity is gone or has no controller. Older devices use the AudioManager directly.
 */
package com.baidu.news.tts;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.os.Build;

import java.lang.ref.WeakReference;

public class VolumeController {


    private static VolumeController instance;
    private AudioManager audioManager;
    private Context context;

    private final float defaultVolume = 0.5f;

    private VolumeController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.context = context;
    };

    public  static synchronized VolumeController getInstance(Context context) {
        if (instance == null) {
            instance = new VolumeController(context);
        }
        return instance;
    }

    public void volumeUp(WeakReference<Activity> appActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaController mediaController = null;
            // The weak reference may already be cleared, so get() is checked first; a cleared
            // reference leads to the AudioManager path.
            if (appActivity.get() != null) {
                mediaController = appActivity.get().getMediaController();
            }
            if (mediaController != null) {
                mediaController.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            } else {
                // AudioManager.adjustVolume lets the system choose the most relevant stream to
                // change.
                audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            }
        } else {
            audioManager.adjustVolume(AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Works like volumeUp, with ADJUST_LOWER and the same fallback order.
     */
    public void volumeDown(WeakReference<Activity> appActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaController mediaController = null;
            if (appActivity.get() != null) {
                mediaController = appActivity.get().getMediaController();
            }
            if (mediaController != null) {
                mediaController.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            } else {
                audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
            }
        } else {
            audioManager.adjustVolume(AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        }
    }

}
