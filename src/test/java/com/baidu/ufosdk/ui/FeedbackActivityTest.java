/*
 * Tests the feedback flow from the personal centre through FeedbackActivity and the input screen
 * and back, against a local server that serves feedback.json. Each test hands the writer's result
 * code to the feedback screen with receiveResult, polls the list for its first row, and checks
 * that the same text reached the server's record of feedbacks. The first test also rebuilds the
 * screen from the same intent to see the thread shown again.
 */
package com.baidu.ufosdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.TestNewsApplication;
import com.baidu.news.ui.PersonalActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestNewsApplication.class)
public class FeedbackActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/feedback.json");

    @Test
    public void feedbackFromThePersonalCentreReachesTheServerAndStaysInTheThread() throws Exception {
        // A click on the personal centre's feedback row starts FeedbackActivity; that intent is
        // kept and reused later to reopen the screen.
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.findViewById(R.id.feedback_item_bar).performClick();
        Intent opened = shadowOf(personal).getNextStartedActivity();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, opened).setup().get();

        feedback.bottomBar.performClick();
        ShadowActivity.IntentForResult input = shadowOf(feedback).getNextStartedActivityForResult();
        FeedbackInputActivity writer = Robolectric.buildActivity(FeedbackInputActivity.class, input.intent).setup().get();
        // Input made only of spaces is refused: the writer stays open and shows a toast.
        writer.input.setText("   ");
        writer.send.performClick();
        assertFalse(writer.isFinishing());
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());

        // Leading and trailing spaces are trimmed, so both the row and the server record hold the
        // bare text.
        writer.input.setText(" 夜间模式下字太暗 ");
        writer.send.performClick();
        assertTrue(writer.isFinishing());
        // Separately built activities get no results from each other, so the writer's result code
        // is passed on by hand, with null data.
        shadowOf(feedback).receiveResult(input.intent, shadowOf(writer).getResultCode(), null);
        TextView row = waitForRow(feedback);
        assertEquals("夜间模式下字太暗", row.getText().toString());
        // Reads the content field of the first feedback the server recorded.
        assertEquals("夜间模式下字太暗", newsServer.server().feedbacks().get(0).get("content").getAsString());

        // A new screen built from the same intent must show the sent text again.
        FeedbackActivity reopened = Robolectric.buildActivity(FeedbackActivity.class, opened).setup().get();
        assertEquals("夜间模式下字太暗", waitForRow(reopened).getText().toString());
    }

    @Test
    public void feedbackWrittenOnAScreenOpenedWithoutAMessageIdIsSent() throws Exception {
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.findViewById(R.id.feedback_item_bar).performClick();
        // The intent is built directly, with no extras, so the screen opens without a message id.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class,
                new Intent(personal, FeedbackActivity.class)).setup().get();

        feedback.bottomBar.performClick();
        ShadowActivity.IntentForResult input = shadowOf(feedback).getNextStartedActivityForResult();
        FeedbackInputActivity writer = Robolectric.buildActivity(FeedbackInputActivity.class, input.intent).setup().get();
        writer.input.setText("视频播放卡顿");
        writer.send.performClick();
        shadowOf(feedback).receiveResult(input.intent, shadowOf(writer).getResultCode(), null);
        assertEquals("视频播放卡顿", waitForRow(feedback).getText().toString());
        assertEquals("视频播放卡顿", newsServer.server().feedbacks().get(0).get("content").getAsString());
    }

    private static TextView waitForRow(FeedbackActivity feedback) throws InterruptedException {
        // The list has no child rows until it is laid out, so each round sleeps, advances the main
        // looper by 50 ms, and measures and lays out the list at 480x800; this is repeated for up
        // to 400 rounds.
        for (int i = 0; i < 400 && feedback.listView.getChildCount() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            feedback.listView.measure(480, 800);
            feedback.listView.layout(0, 0, 480, 800);
        }
        // Returns null if no row appeared in time; the caller's getText() then fails the test.
        return (TextView) feedback.listView.getChildAt(0);
    }
}
