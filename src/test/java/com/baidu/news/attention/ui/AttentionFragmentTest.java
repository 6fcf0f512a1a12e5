package com.baidu.news.attention.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.ServerConfig;
import com.baidu.news.Touch;
import com.baidu.news.activity.LoginActivity;
import com.baidu.sapi2.SapiWebView;
import com.baidu.sapi2.SapiAccountManager;

import newsserver.NewsServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The follow home: a signed-in reader who follows items sees their news. */
@RunWith(RobolectricTestRunner.class)
public class AttentionFragmentTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/following-home.json");

    @After
    public void signOut() {
        SapiAccountManager.getInstance().setSession(null);
    }

    @Test
    public void theFollowHomeListsTheFollowedItemsNews() throws Exception {
        // Signed in as the reader whose bduss the server data maps to followed items.
        SapiAccountManager.getInstance().setSession(Collections.singletonMap("bduss", "bduss-u1"));
        FragmentActivity activity = open();
        // waitForText polls for about twenty seconds until the text shows, then returns every text
        // seen in the last round.
        List<String> texts = AttentionHomeActivityTest.waitForText(activity, "卫星成功入轨");
        assertTrue(texts.toString(), texts.contains("新芯片发布"));
        // the header row holds the specially followed items only
        assertTrue(texts.toString(), texts.contains("芯片周刊"));
        assertFalse(texts.toString(), texts.contains("航天话题"));
        assertFalse(texts.toString(), texts.contains("球队夺冠"));
        // the top bar's 我的关注 opens the list of the followed items
        Touch.tap(activity.findViewById(R.id.img_top_bar_op_left));
        // The tap starts the next activity; Robolectric records its intent instead of running it.
        assertEquals(MyAttentionActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSignedOutReaderIsOfferedItemsToFollowInsteadOfNews() throws Exception {
        // No session is set here, so the reader is signed out, since every test's @After clears
        // the session.
        FragmentActivity activity = open();
        // 体育 is shown on the page that offers items to follow, which replaces the news for a
        // signed-out reader.
        List<String> texts = AttentionHomeActivityTest.waitForText(activity, "体育");
        assertFalse(texts.toString(), texts.contains("卫星成功入轨"));
    }

    @Test
    public void aReaderWhoFollowsOneItemIsOfferedItemsToFollowAndFollowsThePickedOnes() throws Exception {
        // serve replaces the rule's server with one whose data has the reader following one item;
        // finally stops the replacement.
        NewsServer one = serve("/newsserver/following-one.json");
        try {
            FragmentActivity activity = open();
            List<String> texts = AttentionHomeActivityTest.waitForText(activity, "#足球话题#");
            assertFalse(texts.toString(), texts.contains("新芯片发布"));
            // Following the football topic and finishing should switch the page to its news.
            pickAndFinish(activity, "#足球话题#");
            AttentionHomeActivityTest.waitForText(activity, "球队夺冠");
        } finally {
            one.stop();
        }
    }

    @Test
    public void aPickThatCannotReachTheServerSaysSoAndStays() throws Exception {
        // The server is stopped by the test itself below, after the offer page has loaded.
        NewsServer one = serve("/newsserver/following-one.json");
        FragmentActivity activity = open();
        AttentionHomeActivityTest.waitForText(activity, "#足球话题#");
        // With the server gone, the follow sent by the pick cannot reach it.
        one.stop();
        pickAndFinish(activity, "#足球话题#");
        assertEquals(activity.getString(R.string.tip_attention_follow_fail), waitForToast());
        // The offer page stays in place, still listing 体育.
        assertTrue(AttentionHomeActivityTest.waitForText(activity, "#足球话题#").contains("体育"));
    }

    @Test
    public void picksMadeSignedOutAreFollowedOnceTheReaderSignsIn() throws Exception {
        // Data in which the reader follows nothing, so the offer page is shown.
        NewsServer none = serve("/newsserver/following-none.json");
        // serve signed the reader in; clearing the session makes the picks below happen signed
        // out.
        SapiAccountManager.getInstance().setSession(null);
        try {
            FragmentActivity activity = open();
            AttentionHomeActivityTest.waitForText(activity, "#足球话题#");
            pickAndFinish(activity, "芯片周刊", "#足球话题#");
            // Finishing while signed out starts LoginActivity; it is built from that recorded
            // intent to go on with the flow.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                    Shadows.shadowOf(activity).getNextStartedActivity()).setup().get();
            SapiWebView page = (SapiWebView) login.findViewById(R.id.sapi_webview);
            page.getNameInput().setText("u1");
            // tapOnceLaidOut idles the looper for 20 ms first, so the login button has a size when
            // it is tapped.
            Touch.tapOnceLaidOut(page.getLoginButton());
            // Once signed in, both picks made earlier are followed, so news of the football topic
            // and of the chip weekly both show.
            List<String> texts = AttentionHomeActivityTest.waitForText(activity, "球队夺冠");
            assertTrue(texts.toString(), texts.contains("新芯片发布"));
        } finally {
            none.stop();
        }
    }

    /** A signed-in reader, served the given data instead of the rule's. */
    private NewsServer serve(String data) throws Exception {
        // The rule's server is stopped so that only the new one answers.
        newsServer.server().stop();
        NewsServer server = NewsServer.start(getClass().getResourceAsStream(data));
        System.setProperty(ServerConfig.SERVER_PROPERTY, server.getBaseUrl());
        // initEnvironment is called again after the property changes, so the app uses the new
        // server's base URL.
        ServerConfig.initEnvironment();
        SapiAccountManager.getInstance().setSession(Collections.singletonMap("bduss", "bduss-u1"));
        return server;
    }

    /** Taps each item's follow mark on the start page, then the bar's finish. */
    private static void pickAndFinish(FragmentActivity activity, String... names) {
        for (String name : names) {
            List<View> found = new ArrayList<View>();
            MyAttentionActivityTest.findByText(activity.getWindow().getDecorView(), name, found);
            View group = found.get(0);
            // Walks up from the found text to the nearest ancestor that holds a follow mark, that
            // is, the item's row.
            while (group.findViewById(R.id.attention_btn1) == null) {
                group = (View) group.getParent();
            }
            Touch.tap(group.findViewById(R.id.attention_btn1));
        }
        // tv_top_bar_op is the bar's finish button.
        activity.findViewById(R.id.tv_top_bar_op).performClick();
    }

    private static String waitForToast() throws InterruptedException {
        // Up to 300 rounds of 50 ms, about fifteen seconds: the sleep gives background work time,
        // and idling the main looper runs what it posted, including the toast.
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The toast's view is read as a TextView to get its words.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void aFollowHomeThatCannotReachTheServerSaysSo() throws Exception {
        SapiAccountManager.getInstance().setSession(Collections.singletonMap("bduss", "bduss-u1"));
        // The rule's server is stopped before the fragment opens, so the first load fails.
        newsServer.server().stop();
        FragmentActivity activity = open();
        assertEquals(activity.getString(R.string.network_exception), waitForToast());
        // The fragment manager still holds only AttentionFragment: the failure adds no other
        // fragment.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    private static FragmentActivity open() {
        // A plain FragmentActivity lets the fragment be tested on its own.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        // add needs a container id, so the frame gets a generated one.
        frame.setId(View.generateViewId());
        activity.setContentView(frame);
        activity.getSupportFragmentManager().beginTransaction()
                .add(frame.getId(), new AttentionFragment()).commitNow();
        return activity;
    }
}
