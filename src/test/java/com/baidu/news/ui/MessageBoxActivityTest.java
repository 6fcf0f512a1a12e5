/*
 * Robolectric tests of MessageBoxActivity, run in TestNewsApplication against a NewsServerRule
 * serving account.json. The first test delivers two notifications through PushSettingsTest.sdkPush
 * and then a click on the second. It builds the box from the intent the application started and
 * polls the texts under its content view. The second test stops the server and expects the network
 * toast and the empty view.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.TestNewsApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestNewsApplication.class)
public class MessageBoxActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/account.json");

    /** Two pushes arrive through the push SDK; a tap on the second opens the message box. */
    @Test
    public void theMessageBoxListsTheNewsPushedToTheApp() throws Exception {
        PushSettingsTest.sdkPush(PushConstants.ACTION_NOTIFICATION_ARRIVED, "a1", "新芯片发布");
        PushSettingsTest.sdkPush(PushConstants.ACTION_NOTIFICATION_ARRIVED, "a2", "卫星成功入轨");
        // The click on push a2 is what starts the box. No activity exists yet, so the intent is
        // read from the application's shadow.
        PushSettingsTest.sdkPush(PushConstants.ACTION_NOTIFICATION_CLICKED, "a2", "卫星成功入轨");
        Intent opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageBoxActivity.class.getName(), opened.getComponent().getClassName());
        MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class, opened).setup().get();
        List<String> texts = new ArrayList<String>();
        // At most 400 rounds, each a 50 ms sleep plus 50 ms of looper time. The texts are
        // collected again from the content view each round until the first push's title shows.
        for (int i = 0; i < 400 && !texts.contains("新芯片发布"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            texts.clear();
            PersonalActivityTest.collectTexts(box.findViewById(R.id.content), texts);
        }
        assertTrue(texts.toString(), texts.indexOf("卫星成功入轨") >= 0);
        // The later push is listed above the earlier one, so the box is newest first.
        assertTrue(texts.toString(), texts.indexOf("卫星成功入轨") < texts.indexOf("新芯片发布"));
        // A title that was never pushed here must not be listed.
        assertFalse(texts.contains("机器人走进课堂"));
    }
    @Test
    public void aServerThatCannotBeReachedShowsTheEmptyBoxAndTheNetworkMessage() throws Exception {
        // Stopping the server before setup makes the box's first load fail.
        newsServer.server().stop();
        MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
        View empty = box.findViewById(R.id.content_empty_view);
        // Polls for at most 300 rounds of 50 ms, about 15 seconds, until a toast appears.
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(box.getString(R.string.network_exception),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
