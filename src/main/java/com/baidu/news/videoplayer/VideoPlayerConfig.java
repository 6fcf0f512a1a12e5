/*
 * Holds per-player display and behaviour flags plus a skin type, all as public fields filled by
 * the constructors. Separately, static helpers read and write one persistent flag in a private
 * SharedPreferences file: whether the Wi-Fi auto-play tip has been shown.
 */
package com.baidu.news.videoplayer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  Video player configuration bean
 */
public class VideoPlayerConfig {
    /**
     * Skin type
     */
    public enum SkinType {
        /**
         * Not set
         */
        SKIN_NOT_SET,
        /**
         * Day mode
         */
        SKIN_DAY,
        /**
         * Night mode
         */
        SKIN_NIGHT
    }

    /**
     * Show top controls in portrait mode
     */
    public boolean portraitModeShowTopControl;

    /**
     * Support gestures in portrait mode
     */
    public boolean portraitModeSupportGesture;

    /**
     * Play in full screen only
     */
    public boolean fullScreenOnly;

    /**
     * Auto play when wake up
     */
    public boolean autoPlayWhenWakeup;

    /**
     * landscapeOnly, portraitFullScreen and showControlsDefault are set by no constructor, so they
     * start at their initial values (false, false, true).
     */
    public boolean landscapeOnly = false;

    public boolean portraitFullScreen;

    public boolean showControlsDefault = true;

    /**
     * Show controls
     */
    public boolean showControls;
    public SkinType skinType;

    /**
     * Arguments map to fields by position: hideController to portraitModeShowTopControl,
     * gestureControl to portraitModeSupportGesture, fixSmallScreen to fullScreenOnly, resumeVideo
     * to autoPlayWhenWakeup.
     */
    public VideoPlayerConfig(boolean hideController, boolean gestureControl,
                             boolean fixSmallScreen, boolean showControls, boolean resumeVideo, SkinType skinType) {
        this.portraitModeShowTopControl = hideController;
        this.portraitModeSupportGesture = gestureControl;
        this.fullScreenOnly = fixSmallScreen;
        this.autoPlayWhenWakeup = resumeVideo;
        this.showControls = showControls;
        this.skinType = skinType;
    }

    public VideoPlayerConfig() {
        // Defaults: no top control, no gestures, not full-screen only, controls shown, auto play
        // on wake, and the day skin.
        this(false, false, false, true, true, SkinType.SKIN_DAY);
    }

    private static final String PLAYER_SP = "com.baidu.news.videoplayer";
    private static final String KEY_WIFI_AUTO_PLAY_TIP_SHOWN = "is_shown_wifi_auto_play_video";
    public static boolean defaultEnabled = false;

    public static boolean isWifiAutoPlayTipShown(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PLAYER_SP, Context.MODE_PRIVATE);
        // Returns false until setWifiAutoPlayTipShown has stored a value.
        return preferences.getBoolean(KEY_WIFI_AUTO_PLAY_TIP_SHOWN, false);
    }

    public static void setWifiAutoPlayTipShown(Context context, boolean shown) {
        SharedPreferences preferences = context.getSharedPreferences(PLAYER_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_WIFI_AUTO_PLAY_TIP_SHOWN, shown);
        // commit writes to storage synchronously on the calling thread.
        editor.commit();
    }
}
