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
import com.baidu.news.ui.NewsDetailActivity;
import com.baidu.news.ui.NewsDetailActivityTest;
import com.baidu.news.ui.ShadowScriptWebView;
import com.baidu.news.ui.SmartNewsActivity;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;

import java.net.URLEncoder;
import java.util.List;

import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.SapiWebView;

import java.net.URLEncoder;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

/** The crossword game: its entry in the chosen feed, and the game page's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScriptWebView.class)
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
        // Polls up to 600 rounds of 50 ms each for the entry to turn visible, idling the main
        // looper so the home screen's posted work can run.
        for (int i = 0; i < 600 && entry.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        entry.performClick();

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CrosswordActivity.class.getName(), started.getComponent().getClassName());
        String game = newsServer.server().getBaseUrl() + "game/crossword";
        // The entry passes the game's address as display_url, which is the server's base URL
        // followed by game/crossword.
        assertEquals(game, started.getStringExtra("display_url"));
        CrosswordActivity crossword = Robolectric.buildActivity(CrosswordActivity.class, started).setup().get();
        WebView page = (WebView) crossword.findViewById(R.id.crossword_webview);
        // the game page is loaded and told that nobody is signed in
        List<String> calls = ((ShadowScriptWebView) Shadow.extract(page)).calls;
        assertEquals(game, calls.get(0));
        assertEquals("javascript:bba_la_node.callbackFromNative({\"errno\":1,\"methodname\":\"login\"});",
                calls.get(calls.size() - 1));
    }

    @Test
    public void theGamePagesSignInCallSignsTheUserInAndTellsThePage() throws Exception {
        String game = newsServer.server().getBaseUrl() + "game/crossword";
        // Only display_url is needed to open the game page directly.
        Intent open = new Intent().putExtra("display_url", game);
        CrosswordActivity crossword = Robolectric.buildActivity(CrosswordActivity.class, open).setup().get();
        WebView page = (WebView) crossword.findViewById(R.id.crossword_webview);

        pageCalls(page, game, "login", "{}");

        Intent started = shadowOf(crossword).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        SapiWebView signIn = (SapiWebView) login.findViewById(R.id.sapi_webview);
        // Enters a user name on the sign-in page and taps its button, then idles so the result can
        // reach the game page.
        signIn.getNameInput().setText("alice");
        signIn.getLoginButton().performClick();
        ShadowLooper.idleMainLooper();

        // errno 0 in the login callback is what the game page is told after the sign-in succeeds,
        // and it is the last address the page loaded.
        assertEquals("javascript:bba_la_node.callbackFromNative({\"errno\":0,\"methodname\":\"login\"});",
                shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aNewsTheGamePageNamesOpensInTheDetail() throws Exception {
        String game = newsServer.server().getBaseUrl() + "game/crossword";
        Intent open = new Intent().putExtra("display_url", game);
        CrosswordActivity crossword = Robolectric.buildActivity(CrosswordActivity.class, open).setup().get();
        pageCalls((WebView) crossword.findViewById(R.id.crossword_webview), game, "open_news", "{\"nid\":\"c1\"}");

        Intent started = shadowOf(crossword).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, started).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.webview);
        String content = null;
        // Makes up to 100 tries: each reports load_finish from the page, and the loop stops once a
        // setAllContent call has been recorded, since its argument holds the news text.
        for (int i = 0; i < 100 && content == null; i++) {
            NewsDetailActivityTest.pageSays(web, "load_finish", "{}");
            content = ((ShadowScriptWebView) Shadow.extract(web)).lastCall("setAllContent");
        }
        assertTrue(content, content.contains("股市今天小幅上涨"));
    }

    /**
     * The game page calls the app through its hybrid link. Robolectric's WebView counts the app's
     * javascript: calls as pages, so the view that reports the game's address is one that loaded it.
     */
    private static void pageCalls(WebView page, String game, String action, String args) throws Exception {
        WebView shown = new WebView(page.getContext());
        shown.loadUrl(game);
        String info = "{\"action\":\"" + action + "\",\"args\":" + args + "}";
        // The client has to return true, taking the address itself instead of letting the view
        // load it; idling then runs whatever the action posted.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(shown,
                "bdapi://hybrid?info=" + URLEncoder.encode(info, "UTF-8")));
        ShadowLooper.idleMainLooper();
    }
}
