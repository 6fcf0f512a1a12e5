/*
 * Maps integer ids 0 to 4 onto first-time flags kept in the reader settings, so callers can ask
 * whether a one-time TTS prompt or tip is still pending and later mark it done. The singleton
 * fetches the settings object once in its constructor. The same id selects the same flag in both
 * methods.
 */
package com.baidu.news.tts;

import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;

public class FeatureGate {

    private static FeatureGate instance;
    private ReaderSettings settings;
    private FeatureGate() {
        settings = ReaderSettingsProvider.getInstance();
    }

    public static  FeatureGate getInstance() {
        if (instance == null) {
            synchronized (FeatureGate.class) {
                // The null check is repeated inside the lock so a thread that waited on the lock
                // does not build a second gate.
                if (instance == null) {
                    instance = new FeatureGate();
                }
            }
        }
        return instance;
    }

    public boolean isFeatureEnabled(int settingId) {
        // Without settings, every id answers true.
        if (settings == null) {
            return true;
        }

        switch(settingId) {
            case 0:
               return settings.isFirstShowTtsControl();
            case 1:
                return settings.isFirstShowNewsChangeTips();
            case 2:
                 return settings.isFirstShowVolumeChangeTips();
            case 3:
                 return settings.isFirstShowParaChangeTips();

            case 4:
                 return settings.isFirstTtsButtonClick();
        }

        // Ids outside 0 to 4 also answer true; for example, isFeatureEnabled(7) returns true.
        return  true;
    }

    /**
     * Calls the matching set...Done method for ids 0 to 4; other ids, or missing settings, do nothing.
     */
    public void enableFeature(int settingId) {
        if (settings == null) {
            return;
        }
        switch(settingId) {
            case 0:
                settings.setFirstShowTtsControlDone();
                break;
            case 1:
                settings.setFirstShowNewsChangeTipsDone();
                break;
            case 2:
                settings.setFirstShowVolumeChangeTipsDone();
                break;
            case 3:
                settings.setFirstShowParaChangeTipsDone();
                break;
            case 4:
                settings.setFirstTtsButtonClickDone();
                break;
        }
    }
}
