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
import com.baidu.sapi2.SapiAccountManager;

import newsserver.NewsServer;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        SapiAccountManager.getInstance().setSession(Collections.singletonMap("bduss", "bduss-u1"));
        FragmentActivity activity = open();
        List<String> texts = AttentionHomeActivityTest.waitForText(activity, "卫星成功入轨");
        assertTrue(texts.toString(), texts.contains("新芯片发布"));
        // the header row holds the specially followed items only
        assertTrue(texts.toString(), texts.contains("芯片周刊"));
        assertFalse(texts.toString(), texts.contains("航天话题"));
        assertFalse(texts.toString(), texts.contains("球队夺冠"));
    }

    @Test
    public void aSignedOutReaderIsOfferedItemsToFollowInsteadOfNews() throws Exception {
        FragmentActivity activity = open();
        List<String> texts = AttentionHomeActivityTest.waitForText(activity, "体育");
        assertFalse(texts.toString(), texts.contains("卫星成功入轨"));
    }

    @Test
    public void aReaderWhoFollowsOneItemIsOfferedItemsToFollow() throws Exception {
        newsServer.server().stop();
        NewsServer one = NewsServer.start(getClass().getResourceAsStream("/newsserver/following-one.json"));
        System.setProperty(ServerConfig.SERVER_PROPERTY, one.getBaseUrl());
        ServerConfig.initEnvironment();
        try {
            SapiAccountManager.getInstance().setSession(Collections.singletonMap("bduss", "bduss-u1"));
            List<String> texts = AttentionHomeActivityTest.waitForText(open(), "体育");
            assertFalse(texts.toString(), texts.contains("新芯片发布"));
        } finally {
            one.stop();
        }
    }

    @Test
    public void aFollowHomeThatCannotReachTheServerSaysSo() throws Exception {
        SapiAccountManager.getInstance().setSession(Collections.singletonMap("bduss", "bduss-u1"));
        newsServer.server().stop();
        FragmentActivity activity = open();
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(activity.getString(R.string.network_exception),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    private static FragmentActivity open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        frame.setId(View.generateViewId());
        activity.setContentView(frame);
        activity.getSupportFragmentManager().beginTransaction()
                .add(frame.getId(), new AttentionFragment()).commitNow();
        return activity;
    }
}
