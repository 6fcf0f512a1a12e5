/*
 * Tests the personal centre's account flows under Robolectric against the account.json fixture
 * served by NewsServerRule: sign-in through the login page, sign-out and its cancel in the
 * settings, the night theme, empty favourites, the read history and a session the server no longer
 * accepts. Most tests set a session on the account manager directly instead of signing in, and the
 * @After method clears it so each test starts signed out. After the account changes on another
 * screen, the centre is refreshed by pausing and resuming it. Results that depend on the server
 * are polled with 50 ms sleeps between main-looper runs.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.Touch;
import com.baidu.news.activity.LoginActivity;
import com.baidu.news.TestNewsApplication;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.readhistory.ReadAchievementActivity;
import com.baidu.news.ui.fragactivity.CollectActivity;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestNewsApplication.class)
public class PersonalActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/account.json");

    /**
     * Runs after every test, failed ones included, so no session leaks into the next.
     */
    @After
    public void signOut() {
        SapiAccountManager.getInstance().setSession(null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void signInFromThePersonalCentreShowsTheUsersNameAndPortrait() throws Exception {
        ActivityController<PersonalActivity> personal = Robolectric.buildActivity(PersonalActivity.class).setup();
        TextView name = (TextView) personal.get().findViewById(R.id.home_personal_user_name_id);
        // With no session the centre starts on its signed-out layout.
        assertEquals(View.VISIBLE, personal.get().findViewById(R.id.personal_user_layout_not_login).getVisibility());

        personal.get().findViewById(R.id.login).performClick();
        Intent started = shadowOf(personal.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        SapiWebView page = (SapiWebView) login.findViewById(R.id.sapi_webview);
        // A user name is typed into the login page and its button pressed; running the main looper
        // delivers the result of the sign-in.
        page.getNameInput().setText("alice");
        page.getLoginButton().performClick();
        ShadowLooper.idleMainLooper();

        // Pausing and resuming makes the centre read the account again; the name view fetched
        // earlier is expected to be updated in place.
        personal.pause().resume();
        assertEquals("Hi, alice", name.getText().toString());
        assertEquals(View.VISIBLE, personal.get().findViewById(R.id.personal_user_layout_login).getVisibility());
        // The avatar loads the user's portrait from the server.
        String portrait = AccountHelper.getInstance().getPortraitUrl(true);
        // The portrait URL must point at the fixture server's img/portrait- path, so the download
        // below hits the test server.
        assertTrue(portrait, portrait.startsWith(newsServer.server().getBaseUrl() + "img/portrait-"));
        FrescoImageLoader images = FrescoImageLoader.getInstance(personal.get());
        // Polls up to 300 times, about 15 s, until the image loader's cache holds the downloaded
        // portrait.
        for (int i = 0; i < 300 && images.getCachedFile(portrait) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(images.getCachedFile(portrait));
    }

    @Test
    public void signOutFromTheSettingsShowsTheSignInButtonAgain() {
        // A session holding only a bduss is enough for the centre to show the signed-in layout.
        SapiAccountManager.getInstance().setSession(Collections.singletonMap("bduss", "bduss-alice"));
        ActivityController<PersonalActivity> personal = Robolectric.buildActivity(PersonalActivity.class).setup();
        assertEquals(View.VISIBLE, personal.get().findViewById(R.id.personal_user_layout_login).getVisibility());

        // askToSignOut opens the settings and taps sign-out; the confirm dialog's OK button is
        // then tapped.
        SettingActivity settings = askToSignOut(personal);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Touch.tapOnceLaidOut(dialog.findViewById(R.id.ok_text_view));
        ShadowLooper.idleMainLooper();
        // Once sign-out is confirmed, the settings screen hides its sign-out row.
        assertEquals(View.GONE, settings.findViewById(R.id.setting_logout_id).getVisibility());

        personal.pause().resume();
        assertEquals(View.VISIBLE, personal.get().findViewById(R.id.personal_user_layout_not_login).getVisibility());
        // The name field falls back to the click_to_login text.
        assertEquals(personal.get().getString(R.string.click_to_login),
                ((TextView) personal.get().findViewById(R.id.home_personal_user_name_id)).getText().toString());
    }

    @Test
    public void cancellingTheSignOutKeepsTheUserSignedIn() {
        SapiAccountManager.getInstance().setSession(Collections.singletonMap("bduss", "bduss-alice"));
        ActivityController<PersonalActivity> personal = Robolectric.buildActivity(PersonalActivity.class).setup();
        SettingActivity settings = askToSignOut(personal);
        // Here not_update_text_view is the dialog's cancel button; its label is checked before it
        // is tapped.
        TextView cancel = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.not_update_text_view);
        assertEquals("取消", cancel.getText().toString());
        Touch.tapOnceLaidOut(cancel);
        ShadowLooper.idleMainLooper();
        // Cancelling must leave the sign-out row visible and the user signed in.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_logout_id).getVisibility());

        personal.pause().resume();
        assertEquals(View.VISIBLE, personal.get().findViewById(R.id.personal_user_layout_login).getVisibility());
    }

    /** Opens the settings from the personal centre and taps its sign-out button. */
    private static SettingActivity askToSignOut(ActivityController<PersonalActivity> personal) {
        // The settings row starts SettingActivity, whose intent is built into a real activity
        // before its sign-out row is clicked.
        personal.get().findViewById(R.id.home_personal_setting_item_bar).performClick();
        Intent started = shadowOf(personal.get()).getNextStartedActivity();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, started).setup().get();
        settings.findViewById(R.id.setting_logout_id).performClick();
        return settings;
    }

    @Test
    public void byNightTheCentreKeepsItsRowsAndItsFavouritesOpen() {
        SapiAccountManager.getInstance().setSession(Collections.singletonMap("bduss", "bduss-alice"));
        // The night theme is a shared setting, so finally restores the light theme for later
        // tests.
        ReaderSettingsProvider.getInstance().setThemeMode(ThemeMode.NIGHT);
        try {
            PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            assertEquals(View.VISIBLE, personal.findViewById(R.id.head_night_mask).getVisibility());
            for (int row : new int[] {R.id.personal_message, R.id.personal_collect, R.id.personal_history}) {
                // Each of the three rows must have a laid-out height above zero in night mode.
                assertTrue(personal.findViewById(row).getHeight() > 0);
            }
            Touch.tap(personal.findViewById(R.id.personal_collect));
            Intent started = shadowOf(personal).getNextStartedActivity();
            assertEquals(CollectActivity.class.getName(), started.getComponent().getClassName());
        } finally {
            ReaderSettingsProvider.getInstance().setThemeMode(ThemeMode.LIGHT);
        }
    }

    @Test
    public void favouritesWithNothingCollectedShowTheEmptyStateIcon() throws Exception {
        SapiAccountManager.getInstance().setSession(Collections.singletonMap("bduss", "bduss-alice"));
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        Touch.tap(personal.findViewById(R.id.personal_collect));
        Intent started = shadowOf(personal).getNextStartedActivity();
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class, started).setup().get();
        View empty = collect.findViewById(R.id.content_empty_view);
        // The empty view is looked up again on each round, since it may not exist until the
        // favourites load; polling lasts up to 400 rounds, about 20 s.
        for (int i = 0; i < 400 && (empty == null || !empty.isShown()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            empty = collect.findViewById(R.id.content_empty_view);
        }
        assertTrue(empty.isShown());
        // Index 1 of the compound drawables is the top one, the icon above the empty text.
        assertNotNull(((TextView) empty.findViewById(R.id.empty_text)).getCompoundDrawables()[1]);
    }

    @Test
    public void readHistoryFromThePersonalCentreListsTheNewsTheServerHoldsForTheUser() throws Exception {
        SapiAccountManager.getInstance().setSession(Collections.singletonMap("bduss", "bduss-alice"));
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.findViewById(R.id.personal_history).performClick();
        Intent started = shadowOf(personal).getNextStartedActivity();
        ReadAchievementActivity history = Robolectric.buildActivity(ReadAchievementActivity.class, started).setup().get();

        List<String> texts = new ArrayList<String>();
        // Texts are gathered afresh each round until the history lists the first fixture title,
        // for up to about 20 s.
        for (int i = 0; i < 400 && !texts.contains("新芯片发布"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            texts.clear();
            collectTexts(history.findViewById(R.id.content), texts);
        }
        // The other title must be listed before the first fixture title, and the third fixture
        // title must not appear at all.
        assertTrue(texts.toString(), texts.indexOf("机器人走进课堂") >= 0);
        assertTrue(texts.toString(), texts.indexOf("机器人走进课堂") < texts.indexOf("新芯片发布"));
        assertFalse(texts.contains("卫星成功入轨"));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsIsSignedOutAndTheReadHistoryCloses() throws Exception {
        // The fixture server does not accept this session, so the history screen is opened with it
        // directly.
        SapiAccountManager.getInstance().setSession(Collections.singletonMap("bduss", "bduss-carol"));
        ReadAchievementActivity history = Robolectric.buildActivity(ReadAchievementActivity.class).setup().get();
        for (int i = 0; i < 400 && !history.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(history.isFinishing());
        // After the rejection the account must be signed out and the comment_bduss_invalid message
        // toasted.
        assertFalse(AccountHelper.getInstance().isLoggedIn());
        assertEquals(history.getString(R.string.comment_bduss_invalid),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void leavingTheSignInPageWithoutSigningInKeepsTheCentreSignedOut() {
        ActivityController<PersonalActivity> personal = Robolectric.buildActivity(PersonalActivity.class).setup();
        personal.get().findViewById(R.id.login).performClick();
        Intent started = shadowOf(personal.get()).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        ((SapiWebView) login.findViewById(R.id.sapi_webview)).getNameInput().setText("alice");
        // The top bar's back button leaves the login page before any sign-in is made.
        login.findViewById(R.id.top_bar_login).findViewById(R.id.img_top_bar_back).performClick();

        assertTrue(login.isFinishing());
        // The extra's default is true, so a missing TAG_RESULT would fail here as well as a true
        // one.
        assertFalse(shadowOf(login).getResultIntent().getBooleanExtra(LoginActivity.TAG_RESULT, true));
        assertFalse(AccountHelper.getInstance().isLoggedIn());
        personal.pause().resume();
        assertEquals(View.VISIBLE, personal.get().findViewById(R.id.personal_user_layout_not_login).getVisibility());
    }

    /**
     * Appends each TextView's text in depth-first order, including TextView subclasses, into the
     * given list.
     */
    static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
