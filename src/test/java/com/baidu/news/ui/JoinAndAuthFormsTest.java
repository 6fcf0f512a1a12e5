/*
 * Robolectric tests of NewsmanAuthenticateActivity against a NewsServerRule serving yuqing.json,
 * and of MediaJoinActivity's field checks. An auth test builds the activity, then polls the title
 * with waitForTitle until the server's state text shows. It then fills the fields, asks for a code
 * and submits, and reads each answer from the latest toast through toast(). Replies arrive off the
 * main thread, so the tests mix Thread.sleep with idling Robolectric's main looper. The state must
 * have loaded before a submission, except in the test that checks what happens when it never
 * loads. The media join tests check one refusal toast per click as fields are filled in.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import android.widget.EditText;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The media join form's checks, and the newsman authentication form: the server's state, the code
 * sent to a phone, the submission.
 */
@RunWith(RobolectricTestRunner.class)
public class JoinAndAuthFormsTest {

    /**
     * Each test gets this server, and a test can call server().stop() so that every later request
     * fails.
     */
    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/yuqing.json");

    @Test
    public void theFormWithTheSentCodeIsSubmittedForReview() throws Exception {
        NewsmanAuthenticateActivity activity = Robolectric.buildActivity(NewsmanAuthenticateActivity.class).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.title_text_view);
        // The state loads asynchronously, and waiting for the not-authenticated title ensures the
        // clicks below happen after it is known.
        waitForTitle(title, activity.getString(R.string.newsman_auth_state_not_auth));

        // An empty form is refused at its first field, the address, and nothing is sent.
        activity.findViewById(R.id.newsman_auth_submit).performClick();
        // The empty-field check runs inside the click itself, so the toast can be read with no
        // looper idling.
        assertEquals(activity.getString(R.string.auth_address_empty), toast());

        ((EditText) activity.findViewById(R.id.edit_name)).setText("李记者");
        ((EditText) activity.findViewById(R.id.edit_address)).setText("北京 晨报");
        ((EditText) activity.findViewById(R.id.edit_phone)).setText("13800000000");
        // Asks the server for a code for the number above. The code typed next, 2468, is meant to
        // be accepted, while aWrongCodeIsRefused uses 1111 to get a refusal.
        activity.findViewById(R.id.btn_get_code).performClick();
        ((EditText) activity.findViewById(R.id.edit_code)).setText("2468");
        // Gives the code request time to complete on its thread before the submission follows it.
        Thread.sleep(300);
        activity.findViewById(R.id.newsman_auth_submit).performClick();
        // The title becomes "authing" only after the server has answered the submission, so this
        // poll waits on the round trip.
        waitForTitle(title, activity.getString(R.string.newsman_auth_state_authing));
        assertEquals(activity.getString(R.string.newsman_auth_state_authing_discribe),
                ((TextView) activity.findViewById(R.id.auth_state_info_tx)).getText().toString());

        // Opened again, the form shows what the server kept.
        NewsmanAuthenticateActivity again = Robolectric.buildActivity(NewsmanAuthenticateActivity.class).setup().get();
        // A new instance loads its state from the server again, so the name it shows must come
        // from what the server stored, not from the first activity's views.
        waitForTitle((TextView) again.findViewById(R.id.title_text_view), activity.getString(R.string.newsman_auth_state_authing));
        assertEquals("李记者", ((EditText) again.findViewById(R.id.edit_name)).getText().toString());
    }

    @Test
    public void aSubmissionBeforeTheStateEverLoadedLeavesTheFormOpen() throws Exception {
        // Stopping the server before setup makes the state load fail, so the form never receives a
        // state.
        newsServer.server().stop();
        NewsmanAuthenticateActivity activity = Robolectric.buildActivity(NewsmanAuthenticateActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_name)).setText("李记者");
        ((EditText) activity.findViewById(R.id.edit_address)).setText("北京 晨报");
        ((EditText) activity.findViewById(R.id.edit_phone)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.edit_code)).setText("2468");
        activity.findViewById(R.id.newsman_auth_submit).performClick();
        Thread.sleep(300);
        // The sleep lets the failed request end on its thread, and the 800 ms of looper time then
        // runs any delayed main-thread work before the checks below.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        // The form stays open and keeps what was typed, so nothing is lost.
        assertFalse(activity.isFinishing());
        assertEquals("李记者", ((EditText) activity.findViewById(R.id.edit_name)).getText().toString());
    }

    @Test
    public void aWrongCodeIsRefused() throws Exception {
        NewsmanAuthenticateActivity activity = Robolectric.buildActivity(NewsmanAuthenticateActivity.class).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.title_text_view);
        waitForTitle(title, activity.getString(R.string.newsman_auth_state_not_auth));
        ((EditText) activity.findViewById(R.id.edit_name)).setText("李记者");
        ((EditText) activity.findViewById(R.id.edit_address)).setText("北京 晨报");
        ((EditText) activity.findViewById(R.id.edit_phone)).setText("13800000000");
        activity.findViewById(R.id.btn_get_code).performClick();
        ((EditText) activity.findViewById(R.id.edit_code)).setText("1111");
        activity.findViewById(R.id.newsman_auth_submit).performClick();
        // The answer comes more than 800 ms after the submission: the result told is still its own.
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        // waitForTitle keeps idling the looper past the 800 ms already run until the fail title
        // arrives.
        waitForTitle(title, activity.getString(R.string.newsman_auth_state_auth_fail));
        // The refusal names the code error, not a generic failure.
        assertEquals(activity.getString(R.string.newsman_auth_state_code_error_discribe), toast());
    }

    @Test
    public void aPhoneThatIsNoMobileNumberGetsNoCodeAndIsRefusedOnSubmit() throws Exception {
        NewsmanAuthenticateActivity activity = Robolectric.buildActivity(NewsmanAuthenticateActivity.class).setup().get();
        waitForTitle((TextView) activity.findViewById(R.id.title_text_view), activity.getString(R.string.newsman_auth_state_not_auth));
        ((EditText) activity.findViewById(R.id.edit_phone)).setText("1380000");
        activity.findViewById(R.id.btn_get_code).performClick();
        assertEquals(activity.getString(R.string.auth_phone_empty_toast), toast());
        // No code was requested, so the button stays enabled with no countdown.
        assertTrue(activity.findViewById(R.id.btn_get_code).isEnabled());

        ((EditText) activity.findViewById(R.id.edit_name)).setText("李记者");
        ((EditText) activity.findViewById(R.id.edit_address)).setText("北京 晨报");
        ((EditText) activity.findViewById(R.id.edit_code)).setText("2468");
        activity.findViewById(R.id.newsman_auth_submit).performClick();
        // On submit the same bad number gives a different string, auth_phone_empty, from the
        // get-code toast.
        assertEquals(activity.getString(R.string.auth_phone_empty), toast());
    }

    @Test
    public void aCodeCanBeAskedForAgainOnlyAfterTheCountdown() throws Exception {
        NewsmanAuthenticateActivity activity = Robolectric.buildActivity(NewsmanAuthenticateActivity.class).setup().get();
        waitForTitle((TextView) activity.findViewById(R.id.title_text_view), activity.getString(R.string.newsman_auth_state_not_auth));
        TextView button = (TextView) activity.findViewById(R.id.btn_get_code);
        ((EditText) activity.findViewById(R.id.edit_phone)).setText("13800000000");
        button.performClick();
        // Running the posted work without moving the clock already shows 59 seconds, so the first
        // countdown text appears at once.
        ShadowLooper.idleMainLooper();
        assertFalse(button.isEnabled());
        assertEquals("59秒后再次获取", button.getText().toString());

        // 57 more seconds bring the count from 59 to 2, one step per second.
        ShadowLooper.idleMainLooper(57, TimeUnit.SECONDS);
        assertEquals("2秒后再次获取", button.getText().toString());
        // Two more seconds end the count, and the button is enabled again with its original label.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(button.isEnabled());
        assertEquals(activity.getString(R.string.newsman_auth_get_code), button.getText().toString());
    }

    @Test
    public void theMediaJoinFormChecksItsFieldsBeforeItIsSent() {
        Intent intent = new Intent(RuntimeEnvironment.application, MediaJoinActivity.class);
        // SHOW_TYPE picks the form's variant; MEDIA_TYPE hides the author site field checked
        // below.
        intent.putExtra(MediaJoinActivity.SHOW_TYPE, MediaJoinActivity.MEDIA_TYPE);
        MediaJoinActivity activity = Robolectric.buildActivity(MediaJoinActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.join_authorsite_edit).getVisibility());
        View send = activity.findViewById(R.id.send_text_view);

        ((EditText) activity.findViewById(R.id.join_name_edit)).setText("晨报");
        // Only the name is filled, so the first refusal is about the missing media site.
        send.performClick();
        assertEquals(activity.getString(R.string.media_join_media_empty_fail), toast());
        ((EditText) activity.findViewById(R.id.join_mediasite_edit)).setText("news.example");
        ((EditText) activity.findViewById(R.id.join_user_edit)).setText("王编辑");
        send.performClick();
        // Site and user are now given, so the refusal moves on to the missing phone.
        assertEquals(activity.getString(R.string.media_join_media_phone_empty_fail), toast());
        ((EditText) activity.findViewById(R.id.join_userphone_edit)).setText("13900000000");
        send.performClick();
        // With name, site, user and phone filled, the form reports success and finishes.
        assertEquals(activity.getString(R.string.media_join_commit_success), toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAuthorFormNeedsItsSiteAndTheUserNeedsAName() {
        Intent intent = new Intent(RuntimeEnvironment.application, MediaJoinActivity.class);
        // AUTHOR_TYPE swaps the fields: the name field is hidden and the author site field is used
        // in its place.
        intent.putExtra(MediaJoinActivity.SHOW_TYPE, MediaJoinActivity.AUTHOR_TYPE);
        MediaJoinActivity activity = Robolectric.buildActivity(MediaJoinActivity.class, intent).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.join_name_edit).getVisibility());
        View send = activity.findViewById(R.id.send_text_view);

        ((EditText) activity.findViewById(R.id.join_userphone_edit)).setText("13900000000");
        send.performClick();
        // A missing author site gives the same media_empty_fail string as a missing media site.
        assertEquals(activity.getString(R.string.media_join_media_empty_fail), toast());
        ((EditText) activity.findViewById(R.id.join_authorsite_edit)).setText("author.example");
        send.performClick();
        // With the site given, the next refusal is about the missing user name, and the form stays
        // open.
        assertEquals(activity.getString(R.string.media_join_user_empty_fail), toast());
        assertFalse(activity.isFinishing());
    }

    /**
     * Takes the most recent toast and treats its view as a TextView. ShadowToast.getLatestToast()
     * returns null when no toast was shown, which gives a NullPointerException here.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * Polls at most 400 times with a 50 ms sleep each, about 20 seconds in all, and idles the main
     * looper each round so that replies posted from the server thread reach the title. If the text
     * never matches, the final assert fails and shows both texts.
     */
    private static void waitForTitle(TextView title, String expected) throws InterruptedException {
        for (int i = 0; i < 400 && !expected.equals(title.getText().toString()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(expected, title.getText().toString());
    }
}
