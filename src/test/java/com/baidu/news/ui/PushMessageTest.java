package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.vspush.VSPushService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Push messages: the push server's message reaches the app as the broadcast of the action the app
 * hands the push SDK; the tests broadcast it as the push service would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScriptWebView.class)
public class PushMessageTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/push.json");

    private Application app;
    private NotificationManager notifications;

    @Before
    public void bootStartsThePushService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        NewsDetailActivityTest.idle();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!VSPushService.class.getName().equals(started.getComponent().getClassName()));
        Robolectric.buildService(VSPushService.class, started).create().startCommand(0, 1);
    }

    private void push(String message) throws Exception {
        Intent intent = new Intent("com.baidu.news.action.push_message");
        intent.putExtra("message", message);
        app.sendBroadcast(intent);
        NewsDetailActivityTest.idle();
    }

    @Test
    public void aPushedNewsShowsANotificationThatOpensIt() throws Exception {
        push("{\"message\":\"卫星成功入轨\",\"ext\":{\"type\":1,\"target\":\"p2\"}}");
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("卫星成功入轨", notification.tickerText.toString());

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        NewsDetailActivityTest.idle();
        WebView web = (WebView) detail.findViewById(R.id.webview);
        NewsDetailActivityTest.pageSays(web, "load_finish", "{}");
        String content = NewsDetailActivityTest.script(web, "setAllContent");
        assertTrue(content, content.contains("卫星今天成功进入预定轨道"));
    }

    @Test
    public void aMalformedMessageIsDropped() throws Exception {
        push("{\"message\":\"卫星成功入轨\",");
        push("{\"message\":\"卫星成功入轨\",\"ext\":{\"type\":9,\"target\":\"p2\"}}");
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void theHeartbeatStartsThePushServiceAgain() throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm beat = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.getIntervalMs() == 10 * 60 * 1000L) {
                beat = alarm;
            }
        }
        assertNotNull(beat);
        shadowOf(app).clearStartedServices();
        beat.operation.send();
        NewsDetailActivityTest.idle();
        List<String> started = new ArrayList<String>();
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(s.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(VSPushService.class.getName()));
    }

    /** The push service's notification tapped: the SDK hands the tap to the app's receiver. */
    private Intent tapSdkNotification() throws Exception {
        Intent tap = new Intent(PushConstants.ACTION_NOTIFICATION_CLICKED);
        tap.putExtra(PushConstants.EXTRA_DESCRIPTION, "卫星成功入轨");
        tap.putExtra(PushConstants.EXTRA_CUSTOM_CONTENT, "{\"type\":\"0\",\"news_id\":\"p2\"}");
        app.sendBroadcast(tap);
        NewsDetailActivityTest.idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushSettingsSwitchTheTopicsAndThePushServiceFollows() throws Exception {
        PrefStoreProvider.getPrefStore().putString("push_items",
                "{\"push\":[{\"name\":\"科技\",\"type\":\"keji\",\"subscribe\":1}]}");
        PrefStoreProvider.getPrefStore().commit();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.push_manager_item_bar).performClick();
        ActivityController<PushManagerActivity> screen = Robolectric.buildActivity(PushManagerActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        PushManagerActivity push = screen.get();
        ListView topics = (ListView) push.findViewById(R.id.listTopicItems);
        assertEquals("科技", ((TextView) topics.getAdapter().getView(1, null, topics).findViewById(R.id.topicName)).getText());

        // news push off: a subscribed topic still keeps push on
        push.findViewById(R.id.layoutOfflineCount).performClick();
        assertFalse(((CheckBox) push.findViewById(R.id.news_push_check_box)).isChecked());
        waitForPush(true);
        Intent opened = tapSdkNotification();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("p2", opened.getStringExtra("nid"));

        // the topic off too, then back: push stops and a tap is no longer taken
        topics.performItemClick(null, 1, 0);
        push.onBackPressed();
        screen.pause().stop().destroy();
        waitForPush(false);
        assertNull(tapSdkNotification());

        PushManagerActivity again = Robolectric.buildActivity(PushManagerActivity.class).setup().get();
        assertFalse(((CheckBox) again.findViewById(R.id.news_push_check_box)).isChecked());
        ListView list = (ListView) again.findViewById(R.id.listTopicItems);
        assertFalse(((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.chxItem)).isChecked());
    }

    private void waitForPush(boolean on) throws Exception {
        for (int i = 0; i < 100 && PushManager.isPushEnabled(app) != on; i++) {
            Thread.sleep(20);
        }
        assertEquals(on, PushManager.isPushEnabled(app));
    }
}
