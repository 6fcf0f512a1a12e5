/*
 * Connects PushListFragment to the push topic manager. Every request uses the same MessageTopic
 * and the shared PushCallbackListener, which reports through the handler kept by
 * BaseHandlerPresenter. The loading flag is set by requestPush and cleared by each callback, and
 * the fragment reads it through isLoading so it does not start a second next-page load. The
 * presenter also supplies the theme mode from the reader settings and the last-updated label.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.model.MessageTopic;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.vspush.NewsListCallback;
import com.baidu.news.vspush.PushTopicManager;
import com.baidu.news.vspush.PushTopicManagerFactory;

import org.json.JSONObject;

/**
 * The push message presenter for {@link PushListFragment}
 */
public class PushMessagePresenter extends BaseHandlerPresenter {
    private ReaderSettings readerSettings = null;
    private PushTopicManager pushClient = null;
    private MessageTopic topic;
    private StatsReporter logger = null;

    /**
     * One callback serves the topic load, the latest-list load and the next-page load. All their
     * results arrive as handler messages.
     */
    private NewsListCallback pushCallback = new PushCallbackListener(this);

    /**
     * Written here and by PushCallbackListener. registerPush and unregisterPush leave it
     * unchanged.
     */
    boolean loading = false;
    /**
     * Zero until the first getTimeText call. After each call, it holds the time of that call.
     */
    long lastTime = 0;

    /**
     * Inner Constructor
     * 
     * @param context
     *            Interface to global information about an application
     *            environment.
     */
    protected PushMessagePresenter(Context context, Handler handler) {
        super(context, handler);
        readerSettings = ReaderSettingsProvider.getInstance();
        pushClient = PushTopicManagerFactory.getManager();
        topic = new MessageTopic();
        logger = StatsManager.getInstance();

    }

    /**
     * get view mode
     */
    public ThemeMode getViewMode() {
        return readerSettings.getViewMode();
    }

    /**
     * Start loading the push topic
     */
    public void registerPush() {
        pushClient.startTopicLoad(pushCallback, topic);
    }

    /**
     * Load the latest push list
     */
    public void unregisterPush() {
        pushClient.loadLatestPushList(pushCallback, topic);
    }

    /**
     * Return whether a load is in progress
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * Retrieve more notifications
     * 
     * @return to indicate whether is loading
     */
    public boolean requestPush() {
        // Set before the request, so a callback that runs during loadMorePushList still leaves it
        // cleared.
        loading = true;
        try {
            return pushClient.loadMorePushList(pushCallback, topic);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    public MessageTopic getTopic() {
        return topic;
    }

    /**
     * Get the time string when push message updated
     */
    public String getTimeText() {
        // The label shows the time of the previous call. Example: a first call at 10:00 shows
        // 10:00 and stores 10:00. A later call at 10:05 still shows 10:00 and then stores 10:05.
        // The month and day words come from string resources.
        if (lastTime == 0)
            lastTime = System.currentTimeMillis();
        String label = DateFormat.format(
            "M" + this.context.getString(R.string.monthStr) + "d"
                + this.context.getString(R.string.dateStr) + " kk:mm",
            lastTime).toString();
        lastTime = System.currentTimeMillis();
        return label;
    }

    public void onItemStat(int position, String nid,
        String type, int newsType, String displayType,
        String recommendMode, JSONObject object) {
    }

    public void setPushEnabled(boolean enabled) {
        pushClient.setHasNewPush(enabled);
    }
}
