/*
 * Drives the push settings screen with Robolectric against the push fixture served by the rule,
 * and checks two things: the push SDK's enabled flag and what a tapped SDK notification starts.
 * The topic list under "push_items" is written to the pref store before each screen is built, so
 * every screen reads the current topics at setup. Enabling and disabling push show up
 * asynchronously, so waitForPush polls the flag. tapSdkNotification reuses sdkPush, which
 * broadcasts a click intent and idles through NewsDetailActivityTest, then reads the next activity
 * the application started. The second test needs the comment-tips choice to survive a full destroy
 * and rebuild of the screen.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.storage2.PrefStoreProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Push settings: the news push switch and the topics whose push is on decide whether the push SDK
 * works, and whether a tapped push notification is taken.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSettingsTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/push.json");

    /**
     * The same application is passed to every PushManager call and is the shadow that records the
     * activities a notification tap starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theNewsSwitchAndTheTopicsDecideWhetherPushWorks() throws Exception {
        // Push is started first so that the test can see the screen turn it off.
        PushManager.startWork(app, 0, null);
        // An empty string stores {"push":[]}, so no topic has push on.
        storeTopics("");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.push_manager_item_bar).performClick();
        // The push screen is built from the intent the settings item started, so it gets the same
        // extras the app would pass.
        ActivityController<PushManagerActivity> screen = Robolectric.buildActivity(PushManagerActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        assertTrue(((CheckBox) screen.get().findViewById(R.id.news_push_check_box)).isChecked());
        // With no topic on, clicking this row turns push off, and a tapped notification then
        // starts no activity, so the shadow returns null.
        screen.get().findViewById(R.id.layoutOfflineCount).performClick();
        waitForPush(false);
        assertNull(tapSdkNotification());
        // A full teardown makes the next screen a fresh one that reads the newly stored topic.
        screen.pause().stop().destroy();

        // a topic's push is switched on elsewhere: leaving the push settings starts push again
        storeTopics("{\"name\":\"科技\",\"type\":\"tag\",\"subscribe\":1}");
        // The stored topic has "subscribe":1, and this screen is built without an intent.
        screen = Robolectric.buildActivity(PushManagerActivity.class).setup();
        assertFalse(((CheckBox) screen.get().findViewById(R.id.news_push_check_box)).isChecked());
        // Pause and stop are enough for push to be restarted; destroy is not needed.
        screen.pause().stop();
        waitForPush(true);
        Intent opened = tapSdkNotification();
        assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The nid comes from the custom content that sdkPush built for "p2".
        assertEquals("p2", opened.getStringExtra("nid"));
    }

    @Test
    public void theCommentTipsChoiceIsShownAgainOnReopening() {
        ActivityController<PushManagerActivity> screen = Robolectric.buildActivity(PushManagerActivity.class).setup();
        // The starting state is read rather than assumed, so the test holds whatever default the
        // store starts with.
        boolean before = ((CheckBox) screen.get().findViewById(R.id.comment_tips_checkbox_id)).isChecked();
        // The click lands on the row layout, not on the checkbox itself, and still flips the box.
        screen.get().findViewById(R.id.comment_tips_layout_id).performClick();
        screen.pause().stop().destroy();
        screen = Robolectric.buildActivity(PushManagerActivity.class).setup();
        // Only a stored choice can show up flipped on a newly built screen.
        assertEquals(!before, ((CheckBox) screen.get().findViewById(R.id.comment_tips_checkbox_id)).isChecked());
    }

    private static void storeTopics(String topics) {
        // The topics are wrapped in a "push" array; for example, "" becomes {"push":[]}.
        PrefStoreProvider.getPrefStore().putString("push_items", "{\"push\":[" + topics + "]}");
        // The put is committed before any screen is built, so that screen's setup sees it.
        PrefStoreProvider.getPrefStore().commit();
    }

    /** The push service's notification tapped: the SDK hands the tap to the app's receiver. */
    private Intent tapSdkNotification() throws Exception {
        sdkPush(PushConstants.ACTION_NOTIFICATION_CLICKED, "p2", "卫星成功入轨");
        return shadowOf(app).getNextStartedActivity();
    }

    /** The push SDK hands the app's receiver a pushed news' notification (arrived or tapped). */
    static void sdkPush(String action, String nid, String text) throws Exception {
        Intent intent = new Intent(action);
        intent.putExtra(PushConstants.EXTRA_DESCRIPTION, text);
        intent.putExtra(PushConstants.EXTRA_CUSTOM_CONTENT,
                "{\"type\":\"0\",\"news_id\":\"" + nid + "\",\"ext\":{\"type\":1,\"target\":\"" + nid + "\"}}");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Idling lets the app's receiver handle the broadcast before the caller checks what was
        // started.
        NewsDetailActivityTest.idle();
    }

    private void waitForPush(boolean on) throws Exception {
        // Polls up to 100 times with 20 ms between tries, about 2 s in all, and stops as soon as
        // the flag matches.
        for (int i = 0; i < 100 && PushManager.isPushEnabled(app) != on; i++) {
            Thread.sleep(20);
        }
        // The check follows the loop, so a timeout fails with the expected and actual flag values.
        assertEquals(on, PushManager.isPushEnabled(app));
    }
}
