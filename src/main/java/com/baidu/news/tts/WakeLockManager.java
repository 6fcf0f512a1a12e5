/*
 * Keeps the device awake while TTS plays, using a single wake lock whose screen behaviour follows
 * the screen-always-on setting. The singleton reads the application context and the settings once.
 * releaseWakeLock drops a held lock and clears the field, so the next acquire builds a fresh lock.
 * setAlwaysLight stores the new preference and then releases and reacquires the lock, which is how
 * a changed lock type takes effect.
 */
package com.baidu.news.tts;

import android.content.Context;
import android.os.PowerManager;

import com.baidu.news.NewsApplication;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;

public class WakeLockManager {

    private static WakeLockManager instance;
    private PowerManager.WakeLock wakeLock;
    private ReaderSettings settings;
    private Context context;

    public static synchronized WakeLockManager getInstance() {
        if (instance == null) {
            instance = new WakeLockManager(NewsApplication.getContext());
        }

        return instance;
    }

    public void setAlwaysLight(boolean alwaysLight) {
        if (settings != null) {
            settings.setScreenAlwaysOn(alwaysLight);
            // Releasing a held lock nulls the field so the following acquire creates a lock of the
            // new type; if TTS is inactive, no new lock is created.
            releaseWakeLock();
            acquireWakeLock();
        }
    }

    private WakeLockManager(Context context) {
        this.context = context;
        settings = ReaderSettingsProvider.getInstance();
    }

    /**
     * Does nothing until TTS is active. The lock type is fixed at creation: screen-bright when
     * settings report ready, otherwise partial. An existing unheld lock is reacquired with its old
     * type.
     */
    public void acquireWakeLock() {
        if (TTSAudioHelper.getInstance().isActive()) {
            if (wakeLock == null) {
                final PowerManager powerManager =
                        (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // If always-on is true this gives ON_AFTER_RELEASE | SCREEN_BRIGHT_WAKE_LOCK; if
                // false, ON_AFTER_RELEASE | PARTIAL_WAKE_LOCK.
                int lockType =
                        PowerManager.ON_AFTER_RELEASE | (settings.isScreenAlwaysOn() ?
                                PowerManager.SCREEN_BRIGHT_WAKE_LOCK : PowerManager.PARTIAL_WAKE_LOCK);
                wakeLock = powerManager.newWakeLock(lockType, "DPA");

                // Acquired without a timeout, so the lock stays held until releaseWakeLock runs.
                wakeLock.acquire();
            } else if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }
    }

    public void releaseWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
                // The field is cleared only after a held lock is released; an unheld lock stays
                // for acquire to reuse.
                wakeLock = null;
            }
        }
    }
}
