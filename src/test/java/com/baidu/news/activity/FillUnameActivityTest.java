/*
 * Drives FillUnameActivity, the screen where a signed-in account without a user name picks one.
 * Each test sets the session in SapiAccountManager before the activity is built, so the screen
 * reads it during setup, and the @After clears it so later tests start signed out. The tests cover
 * the display name shown, the done button for blank and too-long input, saving the nickname and
 * finishing, and the toasts with codes for an expired session or an account that already has a
 * name.
 */
package com.baidu.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.TestNewsApplication;
import com.baidu.news.account.AccountHelper;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * TestNewsApplication puts SoLoader in test mode before the application starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestNewsApplication.class)
public class FillUnameActivityTest {

    private FillUnameActivity activity;

    @Before
    public void signInWithoutUserName() {
        // The session has bduss, uid and displayname but no "username" key; the last test adds
        // that key to reach the refusal.
        Map<String, String> session = new HashMap<String, String>();
        session.put("bduss", "bduss-alice");
        session.put("uid", "42");
        session.put("displayname", "alice");
        SapiAccountManager.getInstance().setSession(session);
        ActivityController<FillUnameActivity> controller = Robolectric.buildActivity(FillUnameActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void signOut() {
        SapiAccountManager.getInstance().setSession(null);
    }

    @Test
    public void fillsInUserNameAndRefusesEmptyOne() {
        assertEquals("alice", ((TextView) activity.findViewById(R.id.login_account)).getText().toString());
        EditText input = (EditText) activity.findViewById(R.id.username);
        // Only spaces: the field is expected to end up empty, so the input drops them, and done
        // stays disabled.
        input.setText("   ");
        assertEquals("", input.getText().toString());
        assertFalse(activity.findViewById(R.id.done).isEnabled());
        // No nickname was saved while done stayed disabled.
        assertNull(AccountHelper.getInstance().getNickname());

        input.setText("bob");
        // performClick returns true only when a click listener ran, so this also checks that done
        // is wired.
        assertTrue(activity.findViewById(R.id.done).performClick());
        assertEquals("bob", AccountHelper.getInstance().getNickname());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void expiredSessionKeepsScreenOpenWithCode() {
        // The session is cleared after the screen was built, so the screen looks as before but the
        // save finds no session and shows code 400021.
        SapiAccountManager.getInstance().setSession(null);
        EditText input = (EditText) activity.findViewById(R.id.username);
        input.setText("bob");
        activity.findViewById(R.id.done).performClick();
        assertEquals("session expired(400021)", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(AccountHelper.getInstance().getNickname());
    }
    @Test
    public void aNameOverFourteenLettersAndAnAccountThatHasANameAreRefused() {
        EditText input = (EditText) activity.findViewById(R.id.username);
        // Fifteen letters, one more than the fourteen the test name allows, which keeps done
        // disabled.
        input.setText("abcdefghijklmno");
        assertFalse(activity.findViewById(R.id.done).isEnabled());

        // The copy gets a username and is set back, so the save sees an account that already has a
        // name and is refused with code 160103.
        Map<String, String> session = SapiAccountManager.getInstance().getSessionCopy();
        session.put("username", "alice");
        SapiAccountManager.getInstance().setSession(session);
        input.setText("bob");
        activity.findViewById(R.id.done).performClick();
        assertEquals("the account has a user name(160103)", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
