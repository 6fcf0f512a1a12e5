/*
 * Presenter that reads two settings for the offline screen: the reader's theme mode, from the
 * ReaderSettingsProvider singleton, and whether the offline timer is enabled.
 */
package com.baidu.news.offline;

import android.content.Context;
import android.os.Handler;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.offline.timer.OfflineTimerManager;
import com.baidu.news.offline.timer.OfflineTimerStore;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.ui.BaseHandlerPresenter;

public class OfflineSettings extends BaseHandlerPresenter {
    private ReaderSettings themeProvider = null;
    private OfflineTimerStore timer = null;

    protected OfflineSettings(Context context, Handler handler) {
        super(context, handler);
        themeProvider = ReaderSettingsProvider.getInstance();
        // The timer manager instance is cast to OfflineTimerStore, so it must implement that type
        // or construction fails with ClassCastException.
        timer = (OfflineTimerStore) OfflineTimerManager.getInstance();
    }

    /**
     * Returns the reader's theme mode.
     */
    public ThemeMode getViewMode() {
        return themeProvider.getViewMode();
    }

    public boolean isTimerRunning() {
        return timer.isTimerEnabled();
    }
}
