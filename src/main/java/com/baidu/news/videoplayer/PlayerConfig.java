/*
 * Holds the flags that decide how a player looks and behaves, plus state about the Wi-Fi auto-play
 * prompt. wifiAutoPlayConfirmed is static and lives only in memory. The shown flag is stored in
 * private shared preferences, so it survives restarts.
 */
package com.baidu.news.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 播放器属性配置
 */
public class PlayerConfig {

    public boolean enableSeek = true;

    public boolean fullScreen;

    public boolean loop;

    public boolean showTips;

    public boolean showController;

    public boolean enableGesture;

    public boolean keepScreenOn = false;

    public boolean replayOnEnd;

    public static boolean wifiAutoPlayConfirmed;

    public enum SkinMode {
        SKIN_NOT_SET, // 未设置皮肤
        SKIN_DAY, // 白天模式
        SKIN_NIGHT; // 夜间模式
    }

    public SkinMode skinMode;

    public PlayerConfig() {
        // Defaults are no controller, no gestures, not fullscreen, looping on, tips shown and day
        // skin; in the constructor, loop comes before showTips in the argument order.
        this(false, false, false, true, true, SkinMode.SKIN_DAY);
    }

    public PlayerConfig(boolean showController, boolean enableGesture, boolean fullScreen,
            boolean loop, boolean showTips, SkinMode skinMode) {
        this.showController = showController;
        this.enableGesture = enableGesture;
        this.fullScreen = fullScreen;
        this.showTips = showTips;
        this.loop = loop;
        this.skinMode = skinMode;
    }

    /**
     * Returns false until setWifiAutoPlayShown has stored true under the same file and key.
     */
    public static boolean isWifiAutoPlayShown(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(
                "com.baidu.news.videoplayer", Context.MODE_PRIVATE);
        return preferences.getBoolean("is_shown_wifi_auto_play_video", false);
    }

    public static void setWifiAutoPlayShown(Context context, boolean shown) {
        SharedPreferences preferences = context.getSharedPreferences(
                "com.baidu.news.videoplayer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_shown_wifi_auto_play_video", shown);
        // commit writes synchronously, so a read right after this call sees the new value.
        editor.commit();
    }
}
