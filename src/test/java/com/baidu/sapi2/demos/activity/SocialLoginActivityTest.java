/*
 * Tests the social login activity: it starts with a SocialType extra, and the page's name field
 * and login button either sign the user in through AccountHelper or report a failure code. After
 * each test the SapiAccountManager session is cleared so that a sign-in cannot carry over into the
 * next test.
 */
package com.baidu.sapi2.demos.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.utils.enums.SocialType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginActivityTest {

    @After
    public void signOut() {
        // The session lives in a singleton, so without this reset later tests would start signed
        // in.
        SapiAccountManager.getInstance().setSession(null);
    }

    private SocialLoginActivity start(SocialType type) {
        // Puts the social type in the launch intent and takes the activity through its full
        // lifecycle with setup().
        Intent intent = new Intent().putExtra(SocialLoginActivity.EXTRA_SOCIAL_TYPE, type);
        return Robolectric.buildActivity(SocialLoginActivity.class, intent).setup().get();
    }

    @Test
    public void signsInTheNameEnteredAndReportsSuccess() {
        SocialLoginActivity activity = start(SocialType.SINA_WEIBO);
        // Checks that the user starts signed out, so the assertions after the click show the
        // effect of the login itself.
        assertFalse(AccountHelper.getInstance().isLoggedIn());
        SapiWebView page = (SapiWebView) activity.findViewById(R.id.sapi_webview);
        page.getNameInput().setText("alice");
        page.getLoginButton().performClick();

        assertTrue(AccountHelper.getInstance().isLoggedIn());
        assertEquals("alice", AccountHelper.getInstance().getDisplayName());
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Success sets RESULT_AUTH_SUCCESS and finishes the activity.
        assertEquals(SocialLoginActivity.RESULT_AUTH_SUCCESS, shadow.getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyNameFailsWithCodeAndStaysSignedOut() {
        SocialLoginActivity activity = start(SocialType.SINA_WEIBO);
        SapiWebView page = (SapiWebView) activity.findViewById(R.id.sapi_webview);
        page.getLoginButton().performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(SocialLoginActivity.RESULT_AUTH_FAILURE, shadow.getResultCode());
        // With no name, the result intent carries -1 under EXTRA_RESULT_CODE; the default of 0
        // would show that the extra was missing.
        assertEquals(-1, shadow.getResultIntent().getIntExtra(SocialLoginActivity.EXTRA_RESULT_CODE, 0));
        assertFalse(AccountHelper.getInstance().isLoggedIn());
    }

    @Test
    public void withoutSocialTypeClosesAtOnce() {
        // With no social type extra, the activity finishes during setup.
        SocialLoginActivity activity = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }
}
