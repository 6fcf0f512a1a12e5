/*
 * Turns a push message into a status-bar notification. The target's hash is both the notification
 * id and the pending intent's request code, buildContentIntent picks the screen to open from the
 * message type, and showNotification fills a custom layout and posts it. The system notification
 * manager is fetched in the constructor only while the static counter is zero, and release only
 * resets that counter.
 */
package com.baidu.news.vspush;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.widget.RemoteViews;

import com.baidu.news.R;
import com.baidu.news.ui.BrowserActivity;
import com.baidu.news.ui.NewsDetailActivity;
import com.baidu.news.util.AppUtils;
import com.baidu.common.Logger;

@SuppressWarnings("deprecation")
public class PushNotifierImpl implements PushNotifier {
    private Context context;
    
    private NotificationManager notificationManager;
    
    /**
     * Shared across objects; only the construction that finds it at zero fetches the notification
     * manager, and release sets it back to zero.
     */
    private static volatile int instanceCount = 0;
    
    @SuppressWarnings("unused")
    private PushNotifierImpl instance;
    
    PushNotifierImpl(Context context) {
        this.context = context;
        synchronized(this){
            if (instance == null) {
                instance = this;
            }
        }
        
        if(instanceCount == 0) {
            initialize();
        }
        instanceCount++;
    }
    
    private void initialize() {
        initNotificationManager();
    }


    private void initNotificationManager() {
        notificationManager = (NotificationManager) 
            context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void release() {
        instanceCount = 0;
        instance = null;
    }

    @SuppressLint("NewApi")
    @Override
    public void showNotification(PushMessage message, boolean isSoundOpen) {
        Logger.debug("PushNotificationMgrImpl", "showNotification...mNid=" + message.target);
        // Generate notification id
        int id = message.getTarget().hashCode();
        // Build content intent
        PendingIntent contentIntent = buildContentIntent(message, id);
        // A type other than 1 or 2 yields no intent, so such messages post no notification.
        if(contentIntent != null) {
            // The ticker of status bar
            String ticker = message.message;
            
            // Initialize notification with image, title and message
            Notification notification = new Notification(R.drawable.push_icon, 
                    ticker, System.currentTimeMillis());

            // App name string
            String name = context.getString(R.string.app_name);
            RemoteViews customView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
            customView.setImageViewResource(R.id.image, R.drawable.icon);
            customView.setTextViewText(R.id.title, name);
            customView.setTextViewText(R.id.text, message.message);
            customView.setTextViewText(R.id.time, AppUtils.formatTime(System.currentTimeMillis()));
            
            notification.contentView = customView;
            notification.contentIntent  = contentIntent;
            if(isSoundOpen) {
            	// turn on ring
            	notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            } else {
            	notification.sound = null;
            }
            // This assignment replaces any other flags. Posting again with the same id updates the
            // notification without alerting a second time.
            notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            
            // Because the id comes from target.hashCode(), a later message with the same target
            // replaces the earlier notification instead of adding another.
            notificationManager.notify(id, notification);
        }
    }
    
    private PendingIntent buildContentIntent(PushMessage message, int hashKey) {
        PendingIntent contentIntent = null;
        Intent intent = null;
        int mType = message.type;
        Logger.debug("PushNotificationMgrImpl", "showNotification_getIntent:" + mType);
        // Type 1 opens the news detail screen with the target as nid. Type 2 opens the browser
        // screen with the target as unique_id plus the ad url. Both carry the title and the
        // notification id under key_notify_id.
        if(mType == 1) {
            intent = new Intent(context, NewsDetailActivity.class);
            intent.putExtra("nid", message.target);
            intent.putExtra("news_from", 3);
            intent.putExtra("title", message.message);
            intent.putExtra("key_notify_id", hashKey);
        } else if(mType == 2) {
            intent = new Intent(context, BrowserActivity.class);
            intent.putExtra("unique_id", message.target);
            intent.putExtra("open_from", 3);
            intent.putExtra("title", message.message);
            intent.putExtra("key_notify_id", hashKey);
            intent.putExtra("url", message.adUrl);
            Logger.debug("PushNotificationMgrImpl", "showNotification_message.mPushUrl:" + message.adUrl);
        }

        if(intent != null) {
            // NEW_TASK lets the activity start from a non-activity context; CLEAR_TOP reuses an
            // existing instance of the screen in its task and closes the screens above it.
            intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With flags 0, a matching pending intent that already exists for this request code is
            // returned with its original extras, because extras are not compared.
            contentIntent = PendingIntent.getActivity(context, hashKey, intent, 0);
        }
    
        return contentIntent;
    }


    @Override
    public void cancelNotification(int id) {
        // Expects the same id that showNotification posted, which is the target's hashCode().
        notificationManager.cancel(id);
    }
}
