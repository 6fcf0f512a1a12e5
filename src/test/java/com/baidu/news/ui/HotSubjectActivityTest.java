/*
 * Drives the hot subject page, opened with a tid, against a local news server serving
 * hotsubject.json. It checks the picture header and tabs, that tapping a tab shows its column's
 * first news, that scrolling selects the matching tab, that a news opens its detail, that a failed
 * load offers a retry, and that a page without a tid closes. Views are not laid out on their own
 * here, so layout measures the window at 480×800, which gives the RecyclerView its visible
 * positions. waitForText polls and lays out until a text appears. find, waitForStatus, serverBack
 * and tap are public static and can be called from other tests.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.ServerConfig;
import com.baidu.news.home.component.SlidingTabLayout;
import com.baidu.news.model.News;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The hot subject page, opened with its key_tid: a picture header over tabs of column news. */
@RunWith(RobolectricTestRunner.class)
public class HotSubjectActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/hotsubject.json");

    @After
    public void leaveNothingSaved() throws Exception {
        // Clears what the page stored, so the next test starts from a fresh install.
        AppProcess.freshInstall();
    }

    @Test
    public void theSubjectShowsItsHeaderAndTabsAndATabShowsItsColumnsNews() throws Exception {
        HotSubjectActivity page = open("h1");
        List<String> texts = waitForText(page, "铁路加开夜车");
        assertTrue(texts.toString(), texts.contains("春运专题"));
        List<String> tabs = new ArrayList<String>();
        ChosenFragmentTest.collect(page.findViewById(R.id.hot_subject_tab_layout_id), tabs);
        // The tabs come in the order the server gives its columns: 出行, 天气, 视频.
        assertEquals("[出行, 天气, 视频]", tabs.toString());

        // Tapping the 天气 tab scrolls the list, so after a layout pass the first visible news is
        // 天气's first item.
        find(page.findViewById(R.id.hot_subject_tab_layout_id), "天气").performClick();
        layout(page);
        assertEquals("北方迎来降雪", firstVisibleNews(page).title);
    }

    @Test
    public void scrollingIntoAnotherColumnSelectsItsTab() throws Exception {
        HotSubjectActivity page = open("h1");
        waitForText(page, "铁路加开夜车");
        ((LinearLayoutManager) list(page).getLayoutManager()).scrollToPositionWithOffset(4, 0);
        layout(page);
        assertEquals("北方迎来降雪", firstVisibleNews(page).title);
        assertEquals(1, ((SlidingTabLayout) page.findViewById(R.id.hot_subject_tab_layout_id)).getCurrentTab());
    }

    @Test
    public void aNewsOfTheSubjectOpensItsDetail() throws Exception {
        HotSubjectActivity page = open("h1");
        waitForText(page, "机场新增航线");
        View title = find(list(page), "机场新增航线");
        // Climbs from the title text to the item view that is a direct child of the RecyclerView,
        // the view that takes the row's click.
        while (!(title.getParent() instanceof RecyclerView)) {
            title = (View) title.getParent();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        title.performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        ArrayList<News> opened = detail.getParcelableArrayListExtra("news_list");
        // Only the tapped news is passed in news_list, with its id a2.
        assertEquals(1, opened.size());
        assertEquals("a2", opened.get(0).newsId);

        String content = NewsDetailActivityTest.openedNews(detail, "机场新增航线");
        // The detail page hands the tapped news to its web template.
        assertTrue(content, content.contains("\"title\":\"机场新增航线\""));
    }

    @Test
    public void withoutTheSubjectThePageOffersARetryThatLoadsIt() throws Exception {
        // Stopping the rule's server before opening makes the first load fail.
        newsServer.server().stop();
        HotSubjectActivity page = open("h1");
        View status = page.findViewById(R.id.hot_subject_loadview_id);
        List<String> texts = waitForStatus(status);
        // The status view shows some text, and the subject's header title 春运专题 is absent.
        assertTrue(texts.toString(), !texts.isEmpty() && !texts.contains("春运专题"));
        assertEquals(View.GONE, page.findViewById(R.id.hot_subject_collapse_toolbar_id).getVisibility());

        // A new server is started and the app is pointed at it; the finally block stops it even
        // when an assertion fails.
        NewsServer server = serverBack();
        try {
            // The first status text is tapped, and the page must then load the subject and hide
            // the status view.
            tap(status, texts.get(0));
            assertTrue(waitForText(page, "铁路加开夜车").contains("春运专题"));
            assertEquals(View.GONE, status.getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPageWithoutATidClosesAtOnce() {
        // An empty intent carries no KEY_TID, and the page finishes during create.
        HotSubjectActivity page = Robolectric.buildActivity(HotSubjectActivity.class, new Intent()).create().get();
        assertTrue(page.isFinishing());
    }

    private static HotSubjectActivity open(String tid) {
        Intent intent = new Intent().putExtra(HotSubjectActivity.KEY_TID, tid);
        return Robolectric.buildActivity(HotSubjectActivity.class, intent).setup().get();
    }

    private static RecyclerView list(HotSubjectActivity page) {
        // The pull-to-refresh view wraps the RecyclerView that actually holds the news rows.
        return ((PullToRefreshRecyclerView) page.findViewById(R.id.hot_subject_pull_refresh_id)).getRefreshableView();
    }

    private static News firstVisibleNews(HotSubjectActivity page) {
        RecyclerView list = list(page);
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        // Assumes the first visible adapter item is a News; a header or label row there would fail
        // the cast.
        return (News) ((SubjectNewsAdapter) list.getAdapter()).getItem(first);
    }

    private static void layout(HotSubjectActivity page) {
        ShadowLooper.idleMainLooper();
        View root = page.getWindow().getDecorView();
        // Exact 480×800 specs give every run the same size, so the first visible position does not
        // depend on the device settings.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    private static List<String> waitForText(HotSubjectActivity page, String text) throws InterruptedException {
        List<String> texts = new ArrayList<String>();
        // Polls for up to 400 × 50 ms, that is 20 s. It lays out again each round so rows that
        // arrived since the last round are bound before their texts are collected.
        for (int i = 0; i < 400 && !texts.contains(text); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            layout(page);
            texts.clear();
            ChosenFragmentTest.collect(page.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    public static View find(View view, String text) {
        // Searches depth-first in child order and returns the first TextView whose text matches
        // exactly, or null if none does.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The status texts a load state shows, once it shows any. */
    public static List<String> waitForStatus(View status) throws InterruptedException {
        List<String> texts = new ArrayList<String>();
        // Stops as soon as any text is collected, whatever it says, or after 20 s with an empty
        // list.
        for (int i = 0; i < 400 && texts.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            texts.clear();
            ChosenFragmentTest.collect(status, texts);
        }
        return texts;
    }

    /** The news server back with the subjects' data, the app pointed at it. */
    public static NewsServer serverBack() throws Exception {
        NewsServer server = NewsServer.start(HotSubjectActivityTest.class.getResourceAsStream("/newsserver/hotsubject.json"));
        // initEnvironment runs after the property is set so the app reads the new server's base
        // URL.
        System.setProperty(ServerConfig.SERVER_PROPERTY, server.getBaseUrl());
        ServerConfig.initEnvironment();
        return server;
    }

    /** Taps what shows the text, or the nearest of its parents that takes taps. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        // Climbs to the nearest ancestor that has a click listener. If no view shows the text,
        // find returns null and this fails with a NullPointerException.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
