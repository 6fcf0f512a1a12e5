/*
 * Counts received push notifications and turns a tapped push message into an Activity launch.
 * countNotification and cancelNotification maintain pushReceiveCount; cancel also clears the
 * system notification and saves the zeroed count to ReaderSettings. showNotification routes
 * through buildIntent, which picks the screen from the message's pushType and displayType and from
 * that count. The constructor looks up NotificationManager only while the static instanceCount is
 * still zero.
 */
package com.baidu.news.vspush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.R;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.push.PushMessageBase;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.ui.BrowserActivity;
import com.baidu.news.ui.IndexActivity;
import com.baidu.news.ui.MessageBoxActivity;
import com.baidu.news.ui.NewsDetailActivity;

/**
 * manage for push msg, such as cancle msg
 */

public class PushNotificationManagerImpl implements PushNotificationManager {

    /**
     * Shared by all objects. release() sets it back to 0, so the next construction looks up
     * NotificationManager again.
     */
    private static volatile int instanceCount = 0;

    /**
     * Per-object reference that the constructor sets to the object itself; release() clears it.
     */
    private PushNotificationManagerImpl instance;

    /**
     * push receive count, if >1 open message list show push all msg
     */
    private int pushReceiveCount;

    /**
     * Context instance
     */
    private Context context;
    /**
     * Resources instance
     */
    private Resources resources;

    /**
     * manage for push notification
     */
    private NotificationManager notificationManager;

    PushNotificationManagerImpl(Context context) {
        this.pushReceiveCount = 0;
        this.context = context;
        this.resources = context.getResources();

        synchronized (this) {
            if (this.instance == null) {
                this.instance = this;
            }
        }
        // The lookup happens only while instanceCount is 0, that is, for the first object after
        // startup or after release().
        if (instanceCount == 0) {
            initNotificationManager();
        }
        instanceCount++;

    }

    private void initNotificationManager() {
        this.notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void release() {
        // dereference
        this.instanceCount = 0;
        this.instance = null;
    }

    /**
     * save push receive count to settings
     */
    private void reportPushCleared() {
        // Stores the current count through setPushReceiveCount. After a cancel that value is 0.
        ReaderSettingsProvider.getInstance().setPushReceiveCount(pushReceiveCount);
    }

    @Override
    public void cancelNotification(int id) {
        // Removes the system notification with the given id, then zeroes the count and writes 0 to
        // ReaderSettings. The next push therefore starts counting from zero.
        notificationManager.cancel(id);
        this.pushReceiveCount = 0;
        reportPushCleared();
    }

    @Override
    public void countNotification() {
        // Raises the count that buildIntent compares with 1 to choose between a single page and
        // the message box.
        this.pushReceiveCount++;
    }

    @Override
    public void showNotification(String tickerText, PushMessage message) {

        // The cast to PushMessageBase exposes the message fields. A null message passes the cast
        // and yields an IndexActivity intent, and a null intent starts nothing.
        final Intent intent = buildIntent(tickerText, (PushMessageBase) message);
        if (intent != null) {
            context.startActivity(intent);
        }

    }

    /**
     * Returns null when no screen applies. For example, pushType "0" with a displayType other than
     * "1" or "2", or pushType "1" with a count of 1 or less.
     */
    private Intent buildIntent(String tickerText, PushMessageBase message) {
        Intent intent = null;

        if (message == null) {
            intent = new Intent(context, IndexActivity.class);
        } else {
            final String newsType = message.pushType;
            final String type = message.displayType;

            LogUtil.logLong("PushNotificationMgrImpl", "newsType:" + newsType + " type: " + type + " mPushReceCount: " + this.pushReceiveCount);

            // For pushType "0", displayType "1" opens the news detail, or the message box once
            // more than one push has been counted, and "2" opens the browser.
            if (TextUtils.equals(newsType, "0")) {
                if (TextUtils.equals(type, "1")) {
                    // Example: after two countNotification calls with no cancel in between, the
                    // count is 2, so this push opens MessageBoxActivity instead of the detail
                    // page.
                    if (this.pushReceiveCount > 1) {
                        intent = new Intent(context, MessageBoxActivity.class);
                        intent.putExtra("key_notify_id", R.string.app_name);
                        intent.putExtra("push_type", message.notifyId);
                    } else {
                        intent = new Intent(context, NewsDetailActivity.class);
                        // The detail page receives message.title under "nid" and the ticker text
                        // as its title. A stats event is reported only on this path and on the
                        // browser path.
                        intent.putExtra("nid", message.title);
                        intent.putExtra("news_from", 3);
                        intent.putExtra("title", tickerText);
                        intent.putExtra("key_notify_id", R.string.app_name);
                        intent.putExtra("push_type", message.notifyId);
                        intent.putExtra("push_name", message.customData);

                        StatsManager.getInstance().report(null, "news_push", "推送", 4, -1, message.title, null, true);
                    }
                } else if (TextUtils.equals(type, "2")) {
                    // jump to browser
                    intent = new Intent(context, BrowserActivity.class);
                    // The browser path passes message.title as "unique_id" and message.description
                    // as the URL to load.
                    intent.putExtra("unique_id", message.title);
                    intent.putExtra("open_from", 3);
                    intent.putExtra("title", tickerText);
                    intent.putExtra("key_notify_id", R.string.app_name);
                    intent.putExtra("url", message.description);
                    intent.putExtra("push_type", message.notifyId);
                    intent.putExtra("push_name", message.customData);

                    LogUtil.logLong("PushNotificationMgrImpl", "showNotification_message.mPushUrl:" + message.description);

                    StatsManager.getInstance().report(null, "news_push", "推送", 4, -1, message.title, null, true);
                }
            } else if (TextUtils.equals(newsType, "1")) {
                // jump to message list
                if (this.pushReceiveCount > 1) {
                    // pushType "1" opens only the message box, and only when the count is above 1;
                    // otherwise the intent stays null.
                    intent = new Intent(context, MessageBoxActivity.class);
                    intent.putExtra("key_notify_id", R.string.app_name);
                    intent.putExtra("push_type", message.notifyId);
                }
            } else {
                // Any other pushType, including null, falls back to the home screen.
                intent = new Intent(context, IndexActivity.class);
            }
        }

        if (intent != null) {
            // NEW_TASK is needed because startActivity is called on the stored Context, which need
            // not be an Activity. CLEAR_TOP clears the activities above an existing instance of
            // the target screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        return intent;
    }
}
