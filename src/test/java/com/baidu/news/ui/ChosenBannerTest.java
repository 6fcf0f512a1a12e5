/*
 * Tests the banner at the head of the chosen feed. The test starts the home activity against the
 * news server set up by the rule from the banner resource, and polls until the banner headline is
 * on screen. It then taps the nearest clickable view around that headline and checks the detail
 * activity that this starts. The After method clears saved state, so each test begins as a fresh
 * install.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.Touch;
import com.baidu.news.model.News;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The banner at the head of the chosen feed (the server's "toppic" news). */
@RunWith(RobolectricTestRunner.class)
public class ChosenBannerTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/banner.json");

    @After
    public void leaveNothingSaved() throws Exception {
        AppProcess.freshInstall();
    }

    @Test
    public void aBannerShowsAndOpensItsNews() throws Exception {
        SmartNewsActivity home = Robolectric.buildActivity(SmartNewsActivity.class).setup().get();
        View title = null;
        // Polls up to 400 times with 50 ms sleeps, about 20 s. Each pass idles the main looper so
        // that results from background loading reach the views.
        for (int i = 0; i < 400 && title == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            title = NewsDetailActivityTest.findText(home.getWindow().getDecorView(), "主队三比一获胜");
        }
        assertTrue("the banner news is shown", title != null && title.isShown());
        assertNotNull("the chosen news is shown", NewsDetailActivityTest.findText(home.getWindow().getDecorView(), "股市小幅上涨"));

        View banner = title;
        // The headline text itself may have no listener, so the loop climbs parents until it finds
        // the view that handles the click.
        while (!banner.hasOnClickListeners()) {
            banner = (View) banner.getParent();
        }
        Touch.tap(banner);

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
        ArrayList<News> list = started.getParcelableArrayListExtra("news_list");
        // The detail screen gets the whole news list plus an index into it, and the entry at that
        // index must be the banner news t1.
        assertEquals("t1", list.get(started.getIntExtra("index_in_list", -1)).newsId);
    }
}
