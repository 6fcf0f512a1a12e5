package com.baidu.news.game.crossword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.activity.LoginActivity;
import com.baidu.news.activity.LoginActivity;
import com.baidu.news.ui.SmartNewsActivity;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;

import java.net.URLEncoder;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The crossword game: its entry in the chosen feed, and the game page's screen. */
@RunWith(RobolectricTestRunner.class)
public class CrosswordActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/crossword.json");

    @After
    public void leaveNothingSaved() throws Exception {
        SapiAccountManager.getInstance().setSession(null);
        SapiAccountManager.getInstance().setSession(null);
        AppProcess.freshInstall();
    }

    @Test
    public void theGameOpensFromItsEntryInTheChosenFeed() throws Exception {
        SmartNewsActivity home = Robolectric.buildActivity(SmartNewsActivity.class).setup().get();
        View entry = home.findViewById(R.id.home_game_entry);
        for (int i = 0; i < 100 && entry.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        entry.performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CrosswordActivity.class.getName(), started.getComponent().getClassName());
        String game = newsServer.server().getBaseUrl() + "game/crossword";
        assertEquals(game, started.getStringExtra("display_url"));
        CrosswordActivity crossword = Robolectric.buildActivity(CrosswordActivity.class, started).setup().get();
        WebView page = (WebView) crossword.findViewById(R.id.crossword_webview);
        // the game page is told that nobody is signed in
        assertEquals("javascript:bba_la_node.callbackFromNative({\"errno\":1,\"methodname\":\"login\"});",
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theGamePagesSignInCallSignsTheUserInAndTellsThePage() throws Exception {
        String game = newsServer.server().getBaseUrl() + "game/crossword";
        Intent open = new Intent().putExtra("display_url", game);
        CrosswordActivity crossword = Robolectric.buildActivity(CrosswordActivity.class, open).setup().get();
        WebView page = (WebView) crossword.findViewById(R.id.crossword_webview);

        // the page calls the app through its hybrid link; Robolectric's WebView counts the app's
        // javascript: calls as pages, so the view that shows the game is one that loaded it
        WebView shown = new WebView(crossword);
        shown.loadUrl(game);
        String call = "bdapi://hybrid?info=" + URLEncoder.encode("{\"action\":\"login\",\"args\":{}}", "UTF-8");
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(shown, call));
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(crossword).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        SapiWebView signIn = (SapiWebView) login.findViewById(R.id.sapi_webview);
        signIn.getNameInput().setText("alice");
        signIn.getLoginButton().performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("javascript:bba_la_node.callbackFromNative({\"errno\":0,\"methodname\":\"login\"});",
                shadowOf(page).getLastLoadedUrl());
    }
}
