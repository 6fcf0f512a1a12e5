/*
 * Drives the account page with a session set directly on SapiAccountManager. The page shows the
 * display name, offers to fill in a user name until the session has one, signs out, and then sends
 * a tap on login to the login screen. The page is built once, and each step checks its views after
 * a tap or a returned result. The session is cleared after the test so other tests start signed
 * out.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.activity.FillUnameActivity;
import com.baidu.news.activity.LoginActivity;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.Map;

/** The account page: the signed-in user, filling in a user name, signing out and in. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest {

    @After
    public void signOut() {
        SapiAccountManager.getInstance().setSession(null);
    }

    @Test
    public void theAccountPageShowsTheUserAndSignsOut() {
        // The session carries a bduss and a display name but no username, which is why the fill-in
        // entry shows.
        Map<String, String> session = new HashMap<String, String>();
        session.put("bduss", "bduss-alice");
        session.put("displayname", "alice");
        SapiAccountManager.getInstance().setSession(session);
        ActivityController<AccountManagerActivity> page = Robolectric.buildActivity(AccountManagerActivity.class).setup();
        Activity screen = page.get();
        assertEquals("alice", ((TextView) screen.findViewById(R.id.account_user_name)).getText().toString());

        // no user name yet: the page opens the fill-in page, and its result comes back to the page
        assertEquals(View.VISIBLE, screen.findViewById(R.id.account_fill_uname).getVisibility());
        screen.findViewById(R.id.account_fill_uname).performClick();
        ShadowActivity.IntentForResult fill = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(FillUnameActivity.class.getName(), fill.intent.getComponent().getClassName());
        // The user name is put into the session before the result is delivered, so it is there
        // when the page handles the result and hides the entry.
        session.put("username", "alice");
        SapiAccountManager.getInstance().setSession(session);
        shadowOf(screen).receiveResult(fill.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.GONE, screen.findViewById(R.id.account_fill_uname).getVisibility());

        // Signing out clears the login, hides the logout entry and shows the click-to-login text
        // in place of the name.
        screen.findViewById(R.id.account_logout).performClick();
        assertFalse(AccountHelper.getInstance().isLoggedIn());
        assertEquals(View.GONE, screen.findViewById(R.id.account_logout).getVisibility());
        assertEquals(screen.getString(R.string.click_to_login),
                ((TextView) screen.findViewById(R.id.account_user_name)).getText().toString());
        screen.findViewById(R.id.account_login).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
