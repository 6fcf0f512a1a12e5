/*
 * Drives the instant tab of SmartNewsActivity as a user would, against a server that
 * NewsServerRule loads from instant.json. Most tests open the home, tap the "即时" tab and wait for
 * "即时新闻1" through openInstantTab, then read or act on the current pager page returned by page().
 * The helpers poll in passes of a 50 ms real sleep plus a run of the main looper, so background
 * loads can finish while posted UI work runs. Server changes, such as added news or a stopped
 * server, are made between these steps.
 */
package com.baidu.news.instant.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.baidu.news.main.ui.ChannelFeedFragmentTest.collectTexts;
import static com.baidu.news.main.ui.ChannelFeedFragmentTest.drag;
import static com.baidu.news.ui.NewsDetailActivityTest.findText;
import static com.baidu.news.ui.NewsDetailActivityTest.pageSays;
import static com.baidu.news.ui.NewsDetailActivityTest.scriptHolding;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.news.NewsApplication;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.Touch;
import com.baidu.news.model.News;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.ui.HomeNavAdapter;
import com.baidu.news.ui.NewsDetailActivity;
import com.baidu.news.ui.SmartNewsActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/** The home's instant tab, driven as a user does, against the news server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InstantFeedFragmentTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/instant.json");

    /**
     * Set by each test; page, clickTab and assertOpensTheDetailOf all read it, so it must be
     * assigned before they are called.
     */
    private SmartNewsActivity home;

    @Before
    public void forgetTheCachedInstantNews() {
        // The cache outlives a test (a singleton); the feed shows it before it asks the server.
        CacheStore.getInstance(NewsApplication.getInstance()).getDatabase().delete("intant_news", null, null);
    }

    @Test
    public void theInstantTabListsTheNewestNewsWithTheirTimes() throws Exception {
        openInstantTab();
        List<String> texts = texts();
        // The title's index anchors the row: the two texts after it are the row's next fields, and
        // the first title must come before the second.
        int first = texts.indexOf("即时新闻1");
        assertTrue(texts.toString(), first >= 0 && first < texts.indexOf("即时新闻2"));
        assertEquals("2024/03/09", texts.get(first + 1));
        assertEquals("即时报", texts.get(first + 2));
    }

    @Test
    public void theTabTappedOnceTheHomeHasSettledLoadsAndReleasesItsPull() throws Exception {
        home = Robolectric.buildActivity(SmartNewsActivity.class).setup().get();
        // the screen's startup work, 2 s on
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        clickTab("即时");
        waitFor("即时新闻1");
        PullToRefreshRecyclerView pull = (PullToRefreshRecyclerView) page().findViewById(R.id.pull_refresh_list);
        // Polls the refresh indicator for up to 100 passes, each advancing the looper 100 ms, so a
        // pull that never ends fails the assertion below.
        for (int i = 0; i < 100 && pull.isRefreshing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertFalse(pull.isRefreshing());
    }

    @Test
    public void pullToRefreshBringsTheNewerNewsOnTop() throws Exception {
        openInstantTab();
        // The added news is one second old, newer than every listed one, so a refresh should put
        // it first.
        newsServer.server().addNews("{\"nid\": \"inew\", \"channel\": \"ishishi\", \"ts\": \""
                + (System.currentTimeMillis() - 1000) + "\", \"title\": \"刚刚的即时新闻\", \"type\": \"info\"}");
        drag(page().findViewById(R.id.pull_refresh_list), 100, 700);
        waitFor("刚刚的即时新闻");
        List<String> texts = texts();
        int added = texts.indexOf("刚刚的即时新闻");
        assertTrue(texts.toString(), added < texts.indexOf("即时新闻1"));
        // The text after the new title is its time label, expected to end in "秒前" for a ts one
        // second in the past.
        assertTrue(texts.get(added + 1), texts.get(added + 1).endsWith("秒前"));
    }

    @Test
    public void moreThanAPageOfNewerNewsReplacesTheList() throws Exception {
        openInstantTab();
        long now = System.currentTimeMillis();
        // Eleven news with ts now, now-1 s, up to now-10 s: more than one page, with "新一批0" the
        // newest.
        for (int i = 0; i < 11; i++) {
            newsServer.server().addNews("{\"nid\": \"ilot" + i + "\", \"channel\": \"ishishi\", \"ts\": \""
                    + (now - 1000 * i) + "\", \"title\": \"新一批" + i + "\", \"type\": \"info\"}");
        }
        drag(page().findViewById(R.id.pull_refresh_list), 100, 700);
        waitFor("新一批0");
        // The list would have a gap between the newest page and the older news: they go
        // (the newest page of 10 and the footer stay).
        assertEquals(11, ((PullToRefreshRecyclerView) page().findViewById(R.id.pull_refresh_list))
                .getRefreshableView().getAdapter().getItemCount());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        openInstantTab();
        RecyclerView recycler = ((PullToRefreshRecyclerView) page().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        int firstPage = recycler.getAdapter().getItemCount();
        // Shows the last item first, so the following drag happens at the end of the list.
        recycler.scrollToPosition(firstPage - 1);
        ShadowLooper.idleMainLooper();
        drag(recycler, 400, 300);
        // Polls until the item count changes, up to 400 passes, so the assertion sees the count
        // right after the first change.
        for (int i = 0; i < 400 && recycler.getAdapter().getItemCount() == firstPage; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The server holds 12 news and pages by 10.
        assertEquals(firstPage + 2, recycler.getAdapter().getItemCount());
    }

    @Test
    public void tappingANewsOpensIt() throws Exception {
        openInstantTab();
        View row = findText(page(), "即时新闻2");
        // Climbs from the title's TextView to the RecyclerView's direct child, the row view, which
        // is the view clicked.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        row.performClick();
        assertOpensTheDetailOf("i2", "即时新闻2");
    }

    @Test
    public void aRefreshCarryingATopTipShowsItAndATapOnEachTipOpensItsNews() throws Exception {
        openInstantTab();
        // the tip comes 1.5 s after the refresh and slides in for 0.8 s, then its icon plays
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        View tip = page().findViewById(R.id.id_top_tips_view);
        assertTrue(tip.isShown());
        assertEquals("突发", ((TextView) tip.findViewById(R.id.view_instant_top_tips_type)).getText().toString());
        assertEquals("即时新闻3", ((TextView) tip.findViewById(R.id.view_instant_top_tips_title)).getText().toString());
        ImageView icon = (ImageView) tip.findViewById(R.id.iv_instant_top_icon);
        assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());
        // The tap both hides the tip and starts the detail activity for i3, which is checked
        // through the next started Intent.
        Touch.tap(tip);
        assertFalse(tip.isShown());
        assertOpensTheDetailOf("i3", "即时新闻3");

        // the bottom bar names the event's news further down: a tap brings them in and scrolls to the first
        View bar = page().findViewById(R.id.id_bottom_tips_view);
        assertEquals("2", ((TextView) bar.findViewById(R.id.view_instant_bottom_tips_count)).getText().toString());
        assertEquals("即时新闻11", ((TextView) bar.findViewById(R.id.view_instant_bottom_tips_title)).getText().toString());
        RecyclerView recycler = ((PullToRefreshRecyclerView) page().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        Touch.tap(bar);
        View row = null;
        // Each pass advances the looper 100 ms for the load and scroll, and searches only inside
        // the recycler, so a match in the bottom bar does not count.
        for (int i = 0; i < 400 && row == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            row = findText(recycler, "即时新闻11");
        }
        assertTrue(row != null && row.isShown());
    }

    @Test
    public void closingTheBottomBarHidesItAndLogsItsFirstNews() throws Exception {
        openInstantTab();
        View bar = page().findViewById(R.id.id_bottom_tips_view);
        assertTrue(bar.isShown());
        Touch.tap(bar.findViewById(R.id.view_instant_bottom_tips_close));
        assertFalse(bar.isShown());
        String logged = null;
        // Only sleeps between passes, without running the looper, and rescans every server log
        // each time; if several close actions are logged, the last one's nid is kept.
        for (int i = 0; i < 100 && logged == null; i++) {
            Thread.sleep(50);
            for (JsonObject log : newsServer.server().logs()) {
                // Each log is a JSON object whose act names the action; a close entry carries the
                // news id under data.nid.
                if ("user_action_time_event_close".equals(log.get("act").getAsString())) {
                    logged = log.getAsJsonObject("data").get("nid").getAsString();
                }
            }
        }
        assertEquals("i11", logged);
    }

    /** Follows the started Intent to the detail page, which hands the news to its web template. */
    private void assertOpensTheDetailOf(String nid, String title) throws Exception {
        // getNextStartedActivity takes the next Intent the home started, so each call consumes
        // one; the first item of its news_list extra must be the tapped news.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(nid, intent.<News>getParcelableArrayListExtra("news_list").get(0).newsId);
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        WebView web = null;
        // The webview may not be there right after setup, so it is looked up for up to 20 passes.
        for (int i = 0; i < 20 && web == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            web = (WebView) detail.findViewById(R.id.webview);
        }
        // Reports load_finish from the page with an empty object, then finds the script holding
        // the title; its JSON must include the title field.
        pageSays(web, "load_finish", "{}");
        String content = scriptHolding(web, title);
        assertTrue(content, content.contains("\"title\":\"" + title + "\""));
    }

    @Test
    public void aServerErrorShowsTheErrorViewAndRetryLoadsTheFeed() throws Exception {
        String base = newsServer.server().getBaseUrl();
        int port = Integer.parseInt(base.substring(base.lastIndexOf(':') + 1, base.length() - 1));
        newsServer.server().stop();
        home = Robolectric.buildActivity(SmartNewsActivity.class).setup().get();
        clickTab("即时");
        View error = page().findViewById(R.id.common_error_view);
        for (int i = 0; i < 400 && !error.isShown(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(error.isShown());

        // The second server loads the same instant.json from the test resources; it is stopped in
        // finally, so the port is released even when the wait fails.
        NewsServer again = NewsServer.start(new File(getClass().getResource("/newsserver/instant.json").toURI()), port);
        try {
            // A click on the error view's text is the retry that loads the feed again.
            error.findViewById(R.id.error_textview).performClick();
            waitFor("即时新闻1");
        } finally {
            again.stop();
        }
    }

    private void openInstantTab() throws Exception {
        home = Robolectric.buildActivity(SmartNewsActivity.class).setup().get();
        clickTab("即时");
        waitFor("即时新闻1");
    }

    private View page() {
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_viewpager);
        // The current page's fragment comes from HomeNavAdapter at the pager's current index; its
        // view is the root that texts and ids are searched in.
        return ((HomeNavAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private void clickTab(String name) {
        // The strip is the tab layout's first child; every tab whose text equals name is clicked,
        // and then the looper runs so the page switch is processed.
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_sliding_tab)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (name.equals(((TextView) strip.getChildAt(i)).getText().toString())) {
                strip.getChildAt(i).performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<String>();
        collectTexts(page(), texts);
        return texts;
    }

    private void waitFor(String text) throws Exception {
        List<String> texts = texts();
        // Up to 400 passes of a 50 ms sleep and a looper run, about 20 s of real time; the failure
        // message lists the texts last seen.
        for (int i = 0; i < 400 && !texts.contains(text); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            texts = texts();
        }
        assertTrue(texts.toString(), texts.contains(text));
    }
}
