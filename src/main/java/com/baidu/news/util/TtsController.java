/*
 * Provides one shared entry point for text-to-speech playback and forwards every call to a single
 * registered PlayerCallback. Without a callback, commands do nothing, boolean queries return
 * false, and getTheme returns null. Setting a callback replaces the previous one.
 */
package com.baidu.news.util;

import android.app.Activity;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.tts.TtsCommand;

public class TtsController {

    private static TtsController instance;

    private PlayerCallback callback;

    private TtsController() {

    }

    public static TtsController getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both passed the outer check from each creating an instance.
        if (instance == null) {
            synchronized (TtsController.class) {
                if (instance == null) {
                    instance = new TtsController();
                }
            }
        }
        return instance;
    }

    public void setCallback(PlayerCallback callback) {
        // The controller keeps this reference until it is replaced; passing null detaches it.
        this.callback = callback;
    }

    public boolean isSpeaking() {
        return callback != null && callback.isSpeaking();
    }

    public ThemeMode getTheme() {
        return callback != null ? callback.getTheme() : null;
    }

    public void pause() {
        if (callback != null) {
            callback.pause();
        }
    }

    public void resume() {
        if (callback != null) {
            callback.resume();
        }
    }

    public void onActivityStart(Activity activity) {
        if (callback != null) {
            callback.onActivityStart(activity);
        }
    }
    public void onActivityStop(Activity activity) {
        if (callback != null) {
            callback.onActivityStop(activity);
        }
    }

    public void setSpeed(int speed) {
        if (callback != null) {
            callback.setSpeed(speed);
        }
    }

    public boolean isSpeedSupported(int speed) {
        // With no callback, every speed reports as unsupported.
        return callback != null && callback.isSpeedSupported(speed);
    }

    public void play(TtsCommand command, String id, String version) {
        if (callback != null) {
            callback.play(command, id, version);
        }
    }

    public boolean isPaused() {
        return callback != null && callback.isPaused();
    }

    public interface PlayerCallback {

        void play(TtsCommand cmd, String id, String version);

        void onActivityStart(Activity activity);
        void onActivityStop(Activity activity);
        void resume();
        void pause();
        boolean isPaused();

        boolean isSpeaking();
        ThemeMode getTheme();

        void setSpeed(int speed);
        boolean isSpeedSupported(int speed);
    }
}
