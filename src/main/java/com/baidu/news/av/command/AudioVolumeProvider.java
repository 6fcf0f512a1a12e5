/*
 * Returns the shared VoiceWakeupManager for a context through its getInstance.
 */
package com.baidu.news.av.command;

import android.content.Context;

import com.baidu.news.av.wakeup2.VoiceWakeupManager;

public class AudioVolumeProvider {
    public static VoiceWakeupManager getWakeupManager(Context context) {
        return VoiceWakeupManager.getInstance(context);
    }
}
