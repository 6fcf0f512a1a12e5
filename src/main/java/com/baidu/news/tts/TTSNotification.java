/*
 * Shows and updates an ongoing text-to-speech notification with a custom button layout, driven by
 * TtsCommand events from EventBus. The receiver subscribes to EventBus when it first gets a
 * broadcast. A STARTED event then builds the notification once, and later events change the play
 * icon and title in the shared RemoteViews before reposting the same Notification object. Button
 * taps come back as broadcasts to an inner receiver registered on the application context, which
 * routes them to TTSAudioHelper by ButtonId. STOP and LIST_PLAY_FINISHED cancel the notification
 * and unregister that receiver.
 */
package com.baidu.news.tts;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.widget.RemoteViews;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.util.NotificationColorUtil;

import org.greenrobot.eventbus.ThreadMode;

public class TTSNotification extends BroadcastReceiver {

    /**
     * Always the application context from the constructor, not the one passed to onReceive, so
     * every instance registers and unregisters the button receiver on the same context.
     */
    protected Context context;

    /**
     * One id is used for posting and for cancelling, so every update replaces the same
     * notification.
     */
    int notificationId = 101;

    /**
     * Read once; STARTED builds the notification only above API 10.
     */
    int sdkVersion = Build.VERSION.SDK_INT;
    private Notification.Builder notificationBuilder;
    private Notification notification;
    private RemoteViews remoteViews;
    private NotificationManager notificationManager;
    private ButtonBroadcastReceiver buttonReceiver;
    /**
     * Static so that a receiver registered by one instance can be unregistered by another; null
     * means none is registered.
     */
    private static BroadcastReceiver activeButtonReceiver;

    public TTSNotification() {
        super();
        // Needs NewsApplication.getInstance() to be set when this receiver is constructed.
        context = NewsApplication.getInstance().getApplicationContext();
    }

    private void registerEventBus() {
        // Guarded because EventBus throws when the same subscriber registers twice.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    /**
     * Called from STARTED only while notificationManager is null, so setup runs once per instance;
     * STOP cancels but keeps the fields, so a later STARTED registers the button receiver and posts again.
     */
    public void showNotification() {
        // Registered before the first post so that taps work as soon as the notification appears.
        registerButtonReceiver();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        //初始化Builder
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels are required from API 26; creating one whose id already exists updates it
            // instead of adding another.
            NotificationChannel notificationChannel = new NotificationChannel("baidu_news_tts",
                    "新闻播报", NotificationManager.IMPORTANCE_HIGH);
            notificationBuilder = new Notification.Builder(context, "baidu_news_tts");
            notificationManager.createNotificationChannel(notificationChannel);
        } else {
            notificationBuilder = new Notification.Builder(context);
        }

        //设置布局
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.view_custom_button);
        remoteViews.setImageViewResource(R.id.custom_song_icon, R.drawable.icon);
        //消息栏字体颜色
        if (NotificationColorUtil.isLightBackground(context)) {
            remoteViews.setTextColor(R.id.tv_tts_news_title, Color.parseColor("#FFFFFF"));
        } else {
            remoteViews.setTextColor(R.id.tv_tts_news_title, Color.parseColor("#000000"));
        }
        //注册按钮点击事件
        final String ACTION_BUTTON_CLICK = "com.notifications.action.ButtonClick";
        // One Intent is reused for every button, and PendingIntents that differ only in extras
        // would match, so each button gets its own request code. FLAG_UPDATE_CURRENT stores the
        // ButtonId set just before: code 2 carries ButtonId 2, which the receiver maps to
        // togglePause.
        Intent buttonIntent = new Intent(ACTION_BUTTON_CLICK);
        PendingIntent pendingIntentPrevious, pendingIntentPlay, pendingIntentNext, pendingIntentClose;
        buttonIntent.putExtra("ButtonId", 1);
        pendingIntentPrevious = PendingIntent.getBroadcast(context, 1, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ib_tts_previous, pendingIntentPrevious);
        buttonIntent.putExtra("ButtonId", 2);
        pendingIntentPlay = PendingIntent.getBroadcast(context, 2, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ib_tts_play, pendingIntentPlay);
        buttonIntent.putExtra("ButtonId", 3);
        pendingIntentNext = PendingIntent.getBroadcast(context, 3, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ib_tts_next, pendingIntentNext);
        buttonIntent.putExtra("ButtonId", 4);
        pendingIntentClose = PendingIntent.getBroadcast(context, 4, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.ib_tts_close, pendingIntentClose);

        notificationBuilder.setContent(remoteViews).setContentIntent(createContentIntent());


        PendingIntent pendingIntentLaunch;
        // 自定义打开的动作
        buttonIntent.putExtra("ButtonId", 0);
        // Request code 0 carries ButtonId 0, which the button receiver acts on only in its
        // inactive-player branch.
        pendingIntentLaunch = PendingIntent.getBroadcast(context, 0, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.custom_song_icon, pendingIntentLaunch);

        // This launch broadcast also becomes the tap action for the whole notification, in place
        // of the one from createContentIntent.
        notificationBuilder.setContent(remoteViews).setContentIntent(pendingIntentLaunch);

        //设置Builder
        notificationBuilder.setContent(remoteViews)
                .setWhen(System.currentTimeMillis())
                .setTicker(context.getString(R.string.news_tts_playing))
                .setPriority(Notification.PRIORITY_DEFAULT)
                .setOngoing(true)
                .setSmallIcon(R.drawable.push_icon);

        //创建通知
        notification = notificationBuilder.build();
        // Assignment rather than OR leaves FLAG_ONGOING_EVENT as the only flag on the posted
        // notification.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(notificationId, notification);
    }

    public PendingIntent createContentIntent() {
        // Request code 1 does not collide with the previous-button broadcast, because activity and
        // broadcast PendingIntents are kept apart.
        return PendingIntent.getActivity(context, 1, new Intent(), 0);
    }

    /**
     * 监听按钮点击事件
     */
    public void registerButtonReceiver() {
        // Each call replaces the receiver any instance registered on the application context.
        unregisterButtonReceiver();
        buttonReceiver = new ButtonBroadcastReceiver();
        final String ACTION_BUTTON_CLICK = "com.notifications.action.ButtonClick";
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_BUTTON_CLICK);
        context.registerReceiver(buttonReceiver, intentFilter);
        // Recorded so that STOP, LIST_PLAY_FINISHED or the next registration can unregister it
        // from any instance.
        activeButtonReceiver = buttonReceiver;
    }

    private void unregisterButtonReceiver() {
        if (activeButtonReceiver != null) {
            context.unregisterReceiver(activeButtonReceiver);
            activeButtonReceiver = null;
        }
    }

    /**
     * Runs on the main thread for each TtsCommand posted to the default EventBus once this
     * instance is registered. Updates change the RemoteViews inside the already built
     * Notification, and notify reposts it under the same id so the system redraws it.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TtsCommand command) {
        LogUtil.logLong("tts", " notification status = " + command.state);

        if (command.state == TtsCommand.Action.STARTED) {
            // Builds only when no manager exists yet, so repeated STARTED events reuse the first
            // notification.
            if (sdkVersion > 10 && notificationManager == null) {
                showNotification();
            }
            if (notificationManager != null && activeButtonReceiver == null) {
                registerButtonReceiver();
            }
            if (remoteViews != null) {
                // Shows the pause image while playing; PAUSE switches back to the play image.
                remoteViews.setImageViewResource(R.id.ib_tts_play, R.drawable.tts_notify_pause_btn_selector);
                News newsInfo = TTSAudioHelper.getInstance().getCurrentNews();
                // Shows an empty title when there is no current news.
                remoteViews.setTextViewText(R.id.tv_tts_news_title, newsInfo != null ? newsInfo.title : "");
            }
            notificationManager.notify(notificationId, notification);
            return;
        } else if (command.state == TtsCommand.Action.RESUME) {
            if (remoteViews != null) {
                remoteViews.setImageViewResource(R.id.ib_tts_play, R.drawable.tts_notify_pause_btn_selector);
            }

            // Before the first STARTED there is nothing to update, so RESUME and PAUSE do nothing.
            if (notificationManager != null) {
                notificationManager.notify(notificationId, notification);
            }
            return;
        } else if (command.state == TtsCommand.Action.PAUSE) {
            if (remoteViews != null) {
                remoteViews.setImageViewResource(R.id.ib_tts_play, R.drawable.tts_notify_play_btn_selector);
            }

            if (notificationManager != null) {
                notificationManager.notify(notificationId, notification);
            }
            return;
        } else if (command.state == TtsCommand.Action.STOP) {

            // STOP and LIST_PLAY_FINISHED take the same path: remove the notification and drop the
            // button receiver.
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
            unregisterButtonReceiver();
        } else if (command.state == TtsCommand.Action.LIST_PLAY_FINISHED) {
            if (notificationManager != null) {
                notificationManager.cancel(notificationId);
            }
            unregisterButtonReceiver();
        } else if (command.state == TtsCommand.Action.NEXT ||
                command.state == TtsCommand.Action.PREVIOUS) {

            // Icon and title change only while playing; otherwise the unchanged views are still
            // reposted.
            if (remoteViews != null && TTSAudioHelper.getInstance().isPlaying()) {
                remoteViews.setImageViewResource(R.id.ib_tts_play, R.drawable.tts_notify_pause_btn_selector);
                News newsInfo = TTSAudioHelper.getInstance().getCurrentNews();
                remoteViews.setTextViewText(R.id.tv_tts_news_title, newsInfo != null ? newsInfo.title : "");
            }
            notificationManager.notify(notificationId, notification);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The guard in registerEventBus makes every later broadcast skip the registration.
        registerEventBus();

        // Any broadcast to this receiver clears a notification left over while the player is not
        // active.
        if (!TTSAudioHelper.getInstance().isActive() && notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
    }

    /**
     * Kept as an inner class so that its inactive-player branch can cancel through the enclosing
     * instance's notificationManager.
     */
    public class ButtonBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts delivered through the filter always carry this action, the only one the
            // filter lists.
            if (intent.getAction().equals("com.notifications.action.ButtonClick")) {

                // While the player is not active, every button only removes the notification.
                if (!TTSAudioHelper.getInstance().isActive()) {
                    if (notificationManager != null) {
                        notificationManager.cancel(notificationId);
                    }
                    return;
                }
                // A missing extra yields 0, which matches no case.
                int buttonId = intent.getIntExtra("ButtonId", 0);
                switch (buttonId) {
                    case 1:
                        TTSAudioHelper.getInstance().previousSegment(false);
                        break;
                    case 2:
                        TTSAudioHelper.getInstance().togglePause();
                        break;
                    case 3:
                        // Once playback has ended, the next button does nothing.
                        if (!TTSAudioHelper.getInstance().isPlaybackEnded()) {
                            TTSAudioHelper.getInstance().nextSegment(false);
                        }
                        break;
                    case 4:
                        TTSAudioHelper.getInstance().closePlayer(false);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
