/*
 * Robolectric tests of push messages, with WebView replaced by ShadowScriptWebView and a local
 * server rule serving push.json. Before each test a boot broadcast is sent and the VSPushService
 * it starts is created and started, so the app is listening. push() broadcasts a raw message and
 * idles so the notification is posted. The tests check the notification a valid message makes and
 * the page it opens, that malformed messages are dropped, the screen shown with news push switched
 * off, and that the heartbeat alarm starts the service again.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;


import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.vspush.VSPushService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        // The boot broadcast is what starts the push service; idle lets the receivers run.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        NewsDetailActivityTest.idle();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!VSPushService.class.getName().equals(started.getComponent().getClassName()));
        // Flags 0 and start id 1, as for a first start.
        Robolectric.buildService(VSPushService.class, started).create().startCommand(0, 1);
    }

    private void push(String message) throws Exception {
        Intent intent = new Intent("com.baidu.news.action.push_message");
        // The message extra carries the raw JSON text, parsed by the app.
        intent.putExtra("message", message);
        app.sendBroadcast(intent);
        NewsDetailActivityTest.idle();
    }

    @Test
    public void aPushedNewsShowsANotificationThatOpensIt() throws Exception {
        push("{\"message\":\"卫星成功入轨\",\"ext\":{\"type\":1,\"target\":\"p2\"}}");
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The ticker shows the message field of the pushed JSON.
        assertEquals("卫星成功入轨", notification.tickerText.toString());

        // The notification's pending intent is unwrapped to its saved intent and used to build the
        // news page.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        NewsDetailActivityTest.idle();
        WebView web = (WebView) detail.findViewById(R.id.webview);
        // The page reports load_finish before the content script is read, so setAllContent has
        // run.
        NewsDetailActivityTest.pageSays(web, "load_finish", "{}");
        String content = NewsDetailActivityTest.script(web, "setAllContent");
        assertTrue(content, content.contains("卫星今天成功进入预定轨道"));
    }

    @Test
    public void aMalformedMessageIsDropped() throws Exception {
        push("{\"message\":\"新芯片发布\",\"ext\":{\"type\":1,\"target\":\"p1\"}}");
        push("{\"message\":\"卫星成功入轨\",");
        push("{\"message\":\"卫星成功入轨\"}");
        push("{\"message\":\"卫星成功入轨\",\"ext\":{\"type\":9,\"target\":\"p2\"}}");
        // Of the four pushes only the first counts: the second is cut-off JSON, the third has no
        // ext and the fourth has type 9.
        assertEquals(1, shadowOf(notifications).size());
        assertEquals("新芯片发布", shadowOf(notifications).getAllNotifications().get(0).tickerText.toString());
    }

    @Test
    public void withNewsPushOffTheMessageScreenOffersToOpenIt() throws Exception {
        // With news push off before the screen is built, the button offering to turn it on shows.
        ReaderSettingsProvider.getInstance().setPushSwitchOn(false);
        PushMessageActivity screen = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
        View open = screen.findViewById(R.id.btnOpenPush);
        assertEquals(View.VISIBLE, open.getVisibility());
        open.performClick();
        assertTrue(ReaderSettingsProvider.getInstance().isPushSwitchOn());
        assertEquals(View.GONE, open.getVisibility());
    }

    @Test
    public void theHeartbeatStartsThePushServiceAgain() throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm beat = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Picks the alarm repeating every 10 minutes, 600000 ms; the last match wins.
            if (alarm.getIntervalMs() == 10 * 60 * 1000L) {
                beat = alarm;
            }
        }
        assertNotNull(beat);
        // Cleared so only services the alarm starts are seen.
        shadowOf(app).clearStartedServices();
        beat.operation.send();
        NewsDetailActivityTest.idle();
        List<String> started = new ArrayList<String>();
        // Reads started services until none are left.
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(s.getComponent().getClassName());
        }
        assertTrue(started.toString(), started.contains(VSPushService.class.getName()));
    }
}
