/*
 * Presenter that fetches the shared ReaderSettings once at construction and exposes its view mode;
 * getViewMode reads the settings on every call, so a theme switch shows without rebuilding the
 * presenter.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;

public class ChannelCacheAdapter extends BaseHandlerPresenter {

    private ReaderSettings readerSettings = null;

    public ChannelCacheAdapter(Context context, Handler mainHandler) {
        super(context, mainHandler);
        readerSettings = ReaderSettingsProvider.getInstance();
    }

    public ThemeMode getViewMode() {
        return readerSettings.getViewMode();
    }
}
