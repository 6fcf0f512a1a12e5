/*
 * Robolectric tests of SubjectActivity against the subject.json fixture, each started with an
 * intent carrying a subject_id. After setup, a test polls the main looper and gathers every text
 * in the view tree through ChosenFragmentTest.collect until a marker text appears. It then checks
 * the header and column texts, the header's detail intent, the retry state, and the copy shown
 * when the server is stopped. Saved state is wiped after each test because the last test depends
 * on what a previous visit kept.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.model.News;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A subject (topic) page, opened the way the feed opens it: an intent with its subject_id. */
@RunWith(RobolectricTestRunner.class)
public class SubjectActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/subject.json");

    /**
     * Clears what a test's visits saved, so a copy kept by one test cannot satisfy another.
     */
    @After
    public void leaveNothingSaved() throws Exception {
        AppProcess.freshInstall();
    }

    @Test
    public void aSubjectPageShowsItsHeaderAndColumnNewsAndOpensTheHeader() throws Exception {
        Intent intent = new Intent().putExtra("subject_id", "s1");
        SubjectActivity page = Robolectric.buildActivity(SubjectActivity.class, intent).setup().get();
        // One snapshot holds every text; the header and column titles are checked in the same
        // snapshot the marker appeared in.
        List<String> texts = waitForText(page, "发射场准备就绪");
        assertTrue(texts.toString(), texts.contains("航天专题"));
        assertTrue(texts.toString(), texts.contains("火箭首飞成功"));
        assertTrue(texts.toString(), texts.contains("卫星顺利入轨"));

        // Tapping the header starts NewsDetailActivity with the header's News (id k1) as a
        // parcelable extra.
        page.findViewById(R.id.layoutHeaderRoot).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("k1", ((News) detail.getParcelableExtra("news")).newsId);
    }

    @Test
    public void aColumnOfAnUnknownTypeIsLeftOutAndTheNextColumnKeepsItsOwnNews() throws Exception {
        Intent intent = new Intent().putExtra("subject_id", "s2");
        SubjectActivity page = Robolectric.buildActivity(SubjectActivity.class, intent).setup().get();
        List<String> texts = waitForText(page, "发射场准备就绪");
        assertFalse(texts.toString(), texts.contains("现场直播"));
        // The text must be present and must come before the marker in view-tree order, so the
        // column after the skipped one still heads its own news.
        assertTrue(texts.toString(), texts.indexOf("最新进展") >= 0
                && texts.indexOf("最新进展") < texts.indexOf("发射场准备就绪"));
    }

    @Test
    public void anUnknownSubjectShowsTheRetryState() throws Exception {
        Intent intent = new Intent().putExtra("subject_id", "s9");
        SubjectActivity page = Robolectric.buildActivity(SubjectActivity.class, intent).setup().get();
        View status = page.findViewById(R.id.loadDataView);
        List<String> texts = new ArrayList<String>();
        // Polls up to 400 times at 50 ms (about 20 s) and stops as soon as the status view holds
        // any text.
        for (int i = 0; i < 400 && texts.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            texts.clear();
            ChosenFragmentTest.collect(status, texts);
        }
        assertEquals(View.VISIBLE, status.getVisibility());
        // Exactly one text, so nothing else is shown inside the status view.
        assertEquals("[加载失败，点击重试]", texts.toString());
    }
    @Test
    public void openedAgainWithTheServerDownTheSubjectShowsTheCopyKeptFromTheLastVisit() throws Exception {
        Intent intent = new Intent().putExtra("subject_id", "s1");
        // The first visit waits for the header title before the server stops, so the subject's
        // copy is kept before the next open.
        waitForText(Robolectric.buildActivity(SubjectActivity.class, intent).setup().get(), "航天专题");
        newsServer.server().stop();

        // Texts are collected right after setup with no polling, so the kept copy must be on
        // screen once setup returns.
        SubjectActivity page = Robolectric.buildActivity(SubjectActivity.class, intent).setup().get();
        List<String> texts = new ArrayList<String>();
        ChosenFragmentTest.collect(page.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("航天专题"));
        assertTrue(texts.toString(), texts.contains("火箭首飞成功"));
    }
    /**
     * Polls up to 400 times at 50 ms each (about 20 s). It returns the last snapshot even when the
     * text never appeared, so the caller's contains assertions report the failure along with the
     * texts seen.
     */
    private static List<String> waitForText(SubjectActivity page, String text) throws InterruptedException {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < 400 && !texts.contains(text); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            texts.clear();
            ChosenFragmentTest.collect(page.getWindow().getDecorView(), texts);
        }
        return texts;
    }
}
