/*
 * Robolectric tests that open PicturePreviewActivity with a channel's NavigateItem under
 * key_navi_item, against a local server rule serving picture.json, and check the PictureFragment
 * placed in R.id.content. They load the first ten picture sets, pull up for the last two, and
 * check that reopening shows the kept list without waiting. They also check that a row tap is
 * logged and opens its set, and that an unknown channel brings a server error toast. waitForCount
 * does the polling, and the after hook resets app state between tests.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The picture channel's list in its preview page, opened with the channel's navigation item. */
@RunWith(RobolectricTestRunner.class)
public class PicturePreviewActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/picture.json");

    /**
     * Channel id tupian, display name 图片; the third argument is passed as it stands.
     */
    private static final NavigateItem PICTURES = new NavigateItem("tupian", "图片", 32);

    @After
    public void leaveNothingSaved() throws Exception {
        AppProcess.freshInstall();
    }

    @Test
    public void openingListsTheChannelsPictureSetsAndPullingUpPagesOn() throws Exception {
        PicturePreviewActivity page = open(PICTURES);
        PictureFragment list = (PictureFragment) page.getSupportFragmentManager().findFragmentById(R.id.content);
        waitForCount(list, 10);
        List<String> texts = new java.util.ArrayList<String>();
        ChosenFragmentTest.collect(page.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("春日花展"));

        // Calls the pull-up handler directly with the fragment's own list view; the second page
        // adds two sets for twelve in all.
        list.onPullUpToRefresh(list.getPullToRefreshRecycleView());
        waitForCount(list, 12);
        assertEquals("p12", list.getNewsItems().get(11).newsId);
        // mCanLoadNext turns false once the last page is in.
        assertFalse(list.mCanLoadNext);
    }

    @Test
    public void theRefreshedListIsKeptAndShownAtOnceNextTime() throws Exception {
        PicturePreviewActivity page = open(PICTURES);
        PictureFragment list = (PictureFragment) page.getSupportFragmentManager().findFragmentById(R.id.content);
        waitForCount(list, 10);

        PicturePreviewActivity again = open(PICTURES);
        // One idle pass with no sleep leaves no time for background loading, so the ten sets are
        // expected to come from the kept list.
        ShadowLooper.idleMainLooper();
        PictureFragment kept = (PictureFragment) again.getSupportFragmentManager().findFragmentById(R.id.content);
        assertEquals(10, kept.getNewsItems().size());
        // The kept list still allows loading more, as after the first page.
        assertTrue(kept.mCanLoadNext);
    }

    @Test
    public void aRowOpensItsPictureSet() throws Exception {
        PicturePreviewActivity page = open(PICTURES);
        PictureFragment list = (PictureFragment) page.getSupportFragmentManager().findFragmentById(R.id.content);
        waitForCount(list, 10);

        // The list drops taps within 600 ms of the last one (counted from the clock's start).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Child 1 is the second visible row, the set with id p2.
        list.getRecycleView().getChildAt(1).performClick();
        Intent set = shadowOf(page).getNextStartedActivity();
        assertEquals(PictureDetailActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("p2", ((News) set.getParcelableExtra("key_news")).newsId);
        assertEquals("图片", set.getStringExtra("topic_name_picture"));
        // the tap is logged as a list click with the row's ext
        String logged = null;
        // Polls the server's logs up to 400 times, 50 ms apart; a later matching entry replaces an
        // earlier one.
        for (int i = 0; i < 400 && logged == null; i++) {
            Thread.sleep(50);
            for (JsonObject log : newsServer.server().logs()) {
                if ("user_action_list_click".equals(log.get("act").getAsString())) {
                    logged = log.getAsJsonObject("data").get("ext").toString();
                }
            }
        }
        // ext is compared as its JSON text, holding the row's id under rec.
        assertEquals("{\"rec\":\"p2\"}", logged);
        // The started intent is built by hand, as Robolectric only records it.
        PictureDetailActivity pictures = Robolectric.buildActivity(PictureDetailActivity.class, set).setup().get();
        NewsDetailActivityTest.idle();
        assertFalse(pictures.isFinishing());
        assertEquals("1/1  海边日落", PictureDetailActivityTest.caption(pictures));
    }

    @Test
    public void aChannelTheServerDoesNotKnowTellsOfTheFailureAndStaysEmpty() throws Exception {
        PicturePreviewActivity page = open(new NavigateItem("none", "无此频道", 32));
        PictureFragment list = (PictureFragment) page.getSupportFragmentManager().findFragmentById(R.id.content);
        String expected = page.getString(R.string.server_exception);
        List<String> texts = null;
        // Each round rebuilds texts from the latest toast and stops once it holds the server error
        // text.
        for (int i = 0; i < 400 && (texts == null || !texts.contains(expected)); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            texts = new java.util.ArrayList<String>();
            if (ShadowToast.getLatestToast() != null) {
                ChosenFragmentTest.collect(ShadowToast.getLatestToast().getView(), texts);
            }
        }
        assertTrue(String.valueOf(texts), texts.contains(expected));
        // The failed load leaves the list with no items.
        assertTrue(list.getNewsItems().isEmpty());
    }

    static PicturePreviewActivity open(NavigateItem item) {
        return Robolectric.buildActivity(PicturePreviewActivity.class,
                new Intent().putExtra("key_navi_item", item)).setup().get();
    }

    static void waitForCount(PictureFragment list, int count) throws InterruptedException {
        // Same polling as elsewhere: 50 ms sleep plus 50 ms of main looper per round, at most 400
        // rounds, then an exact count check.
        for (int i = 0; i < 400 && list.getNewsItems().size() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(count, list.getNewsItems().size());
    }
}
