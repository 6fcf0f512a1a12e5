/*
 * Supplies the text-to-speech button icon from the dynamic home style config, choosing the day or
 * night top bar set and the playing or idle drawable.
 */
package com.baidu.news.instant.ui.component;

import android.graphics.drawable.Drawable;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.base.ui.component.TTSButton;
import com.baidu.news.dynamicso.HomeStyle;

/**
 * 播放图标提供者
 *
 */
class NavTtsDrawableProvider implements TTSButton.DrawableProvider {

    final HomeNavView navView;

    NavTtsDrawableProvider(final HomeNavView navView) {
        this.navView = navView;
    }

    @Override
    public Drawable getDrawable(final boolean playingStatus,
                                final ThemeMode viewMode) {
        // Stays null, and is returned as null, when HomeStyle.styleValid is false.
        Drawable result = null;
        if (HomeStyle.styleValid) {
            // Any mode other than LIGHT, including null, reads the night set; playing at night
            // gives nightMode.topBar.ttsOnDrawable.
            if (viewMode == ThemeMode.LIGHT) {
                result = playingStatus ? HomeStyle.styleConfig.dayMode.topBar.ttsOnDrawable
                        : HomeStyle.styleConfig.dayMode.topBar.ttsDrawable;
            } else {
                result = playingStatus ? HomeStyle.styleConfig.nightMode.topBar.ttsOnDrawable
                        : HomeStyle.styleConfig.nightMode.topBar.ttsDrawable;
            }
        }
        return result;
    }
}
