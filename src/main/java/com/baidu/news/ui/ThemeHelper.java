package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.player.ReaderSettingsProvider;

/** The day/night mode a list screen draws itself in: the reader settings' current view mode. */
class ThemeHelper {

    ThemeHelper(Context context, Handler handler) {
    }

    ThemeMode getThemeMode() {
        return ReaderSettingsProvider.getInstance().getViewMode();
    }
}
