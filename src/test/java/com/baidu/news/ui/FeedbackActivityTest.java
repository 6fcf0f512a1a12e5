/*
 * Checks the feedback screen against a local news server that NewsServerRule starts with
 * settings.json. Content made only of spaces is refused with a toast and nothing reaches the
 * server. Real content and contact text are sent, and the server records each feedback as a JSON
 * object with content and contact fields.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.TestNewsApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestNewsApplication.class)
public class FeedbackActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/settings.json");

    @Test
    public void feedbackWithTextReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.content_edit_text)).setText("   ");
        feedback.findViewById(R.id.send_text_view).performClick();
        assertEquals(feedback.getString(R.string.send_feedback_empty_fail), latestToast());
        // The server's list of received feedbacks is still empty, which proves the refusal
        // happened before any request.
        assertTrue(newsServer.server().feedbacks().isEmpty());

        ((EditText) feedback.findViewById(R.id.content_edit_text)).setText("字太小");
        ((EditText) feedback.findViewById(R.id.contact_edit_text)).setText("alice@example.org");
        feedback.findViewById(R.id.send_text_view).performClick();
        // Polls for up to 400 × 50 ms, that is 20 s. It sleeps in real time because the request is
        // answered on another thread, then idles the main looper so the result can post its toast.
        for (int i = 0; i < 400 && !feedback.getString(R.string.send_feedback_success).equals(latestToast()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(feedback.getString(R.string.send_feedback_success), latestToast());
        // Exactly one feedback arrived, so the earlier blank attempt was not sent late.
        assertEquals(1, newsServer.server().feedbacks().size());
        assertEquals("字太小", newsServer.server().feedbacks().get(0).get("content").getAsString());
        assertEquals("alice@example.org", newsServer.server().feedbacks().get(0).get("contact").getAsString());
    }

    private static String latestToast() {
        // Fails with a NullPointerException if no toast has been shown yet.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }
}
