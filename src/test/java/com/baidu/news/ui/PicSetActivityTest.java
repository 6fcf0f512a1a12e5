/*
 * Robolectric tests that open the picture-set page and the beauty-pictures page against a local
 * news server rule serving picture.json. Each test hands the activity its source through the
 * intent built by source(). waitForList polls the PictureFragment in the content frame until it
 * holds the expected items, then gathers every text on screen. One test checks the result left by
 * back, another that a page opened without a source closes with a toast, and the after hook resets
 * app state between tests.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.ui.fragactivity.BeautyGirlActivity;
import com.baidu.news.ui.fragactivity.PicSetActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The picture set page and the beauty pictures page of a source, opened with its id, name and topic. */
@RunWith(RobolectricTestRunner.class)
public class PicSetActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/picture.json");

    @After
    public void leaveNothingSaved() throws Exception {
        // Runs after every test, pass or fail, so lists or settings saved by one test cannot
        // change what the next one sees.
        AppProcess.freshInstall();
    }

    @Test
    public void thePictureSetPageShowsTheSourcesSetsAndBackTellsWhetherItsTopicWasAdded() throws Exception {
        PicSetActivity page = Robolectric.buildActivity(PicSetActivity.class, source("s_pic", "妹子图")).setup().get();
        List<String> texts = waitForList(page, 2);
        assertTrue(texts.toString(), texts.contains("街拍：夏日长裙"));

        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // The extra is read with a default of true, so this passes only if the page actually put
        // false under that key.
        assertFalse(shadowOf(page).getResultIntent().getBooleanExtra("add_topic_falg", true));
    }

    @Test
    public void theBeautyPicturesPageShowsItsList() throws Exception {
        BeautyGirlActivity page = Robolectric.buildActivity(BeautyGirlActivity.class, source("s_girl", "美女")).setup().get();
        List<String> texts = waitForList(page, 2);
        assertTrue(texts.toString(), texts.contains("美女：湖边剪影"));
    }

    @Test
    public void withoutASourceThePageSaysSoAndCloses() {
        // An empty intent carries no source id, which is the case under test.
        BeautyGirlActivity page = Robolectric.buildActivity(BeautyGirlActivity.class, new Intent()).setup().get();
        assertTrue(page.isFinishing());
        List<String> texts = new ArrayList<String>();
        // Toasts are read from the application's shadow, since the page is already finishing;
        // collect walks each toast's view tree into texts.
        for (android.widget.Toast toast : shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getShownToasts()) {
            ChosenFragmentTest.collect(toast.getView(), texts);
        }
        assertTrue(texts.toString(), texts.contains(page.getString(R.string.sub_journal_id_not_exits)));
    }

    private static Intent source(String id, String topic) {
        // The same topic string goes into both the source_name and topic extras.
        return new Intent().putExtra("source_id", id).putExtra("source_name", topic).putExtra("topic", topic);
    }

    private static List<String> waitForList(FragmentActivity page, int count) throws InterruptedException {
        // Expects a PictureFragment in content_frame; the cast fails if another fragment type sits
        // there.
        PictureFragment list = (PictureFragment) page.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Each round sleeps 50 ms so background loading can run, then idles the main looper 50 ms
        // to run what it posted; at most 400 rounds, about 20 seconds.
        for (int i = 0; i < 400 && list.getNewsItems().size() < count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // Exact match, so a list holding more items than count also fails.
        assertEquals(count, list.getNewsItems().size());
        List<String> texts = new ArrayList<String>();
        ChosenFragmentTest.collect(page.getWindow().getDecorView(), texts);
        return texts;
    }
}
