/*
 * Wraps the push topic manager, reader settings and stats reporter for PushMessageFragment.
 * Loading runs LoadPushNewsTask on the calling thread, and the task posts its result to the
 * handler given at construction. The push switch is read and written through reader settings,
 * while setPushEnabled only changes the topic manager's new-push flag.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.vspush.PushTopicManager;
import com.baidu.news.vspush.PushTopicManagerFactory;

public class PushMessagePresenter2 extends BaseHandlerPresenter {
    /**
     * Package-visible so LoadPushNewsTask can read push news from it.
     */
    PushTopicManager pushManager = null;
    private ReaderSettings themeManager = null;
    private StatsReporter statsReporter = null;

    protected PushMessagePresenter2(Context context, Handler handler) {
        super(context, handler);
        pushManager = PushTopicManagerFactory.getManager();
        statsReporter = StatsManager.getInstance();
        themeManager = ReaderSettingsProvider.getInstance();
    }

    public ThemeMode getViewMode() {
        return themeManager.getViewMode();
    }

    public void loadPushData() {
        LoadPushNewsTask theTask = new LoadPushNewsTask(this);
        // run is called directly, so loading happens on the caller's thread rather than a
        // background one.
        theTask.run();
    }

    public void clearPushData() {
        pushManager.clearNewPush();
    }

    public void setPushEnabled(boolean enabled) {
        pushManager.setHasNewPush(enabled);
    }

    public boolean isPushEnabled() {
        return themeManager.isPushSwitchOn();
    }

    public void enablePush() {
        themeManager.setPushSwitchOn(true);
    }
}
