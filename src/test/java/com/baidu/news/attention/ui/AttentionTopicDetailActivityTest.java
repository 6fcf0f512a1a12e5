/*
 * Runs a search in SearchAttentionActivity, taps the second result row, and builds a
 * NewsDetailActivity from the intent that the tap started. It then checks the news held by the
 * AttentionTopicDetailActivity fragment inside that activity. Robolectric runs everything on a
 * main looper inside the JVM, so the test idles that looper and lays the list out by hand until
 * rows exist.
 */
package com.baidu.news.attention.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.ui.NewsDetailActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The topic detail: a searched word's news opened from its results page from the tapped one on. */
@RunWith(RobolectricTestRunner.class)
public class AttentionTopicDetailActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/attention.json");

    @Test
    public void theTopicDetailPagesThroughTheTopicsNewsFromTheTappedOne() throws Exception {
        SearchAttentionActivity search = Robolectric.buildActivity(SearchAttentionActivity.class).setup().get();
        EditText input = (EditText) search.findViewById(R.id.search_top_bar_edittext);
        input.setText("芯片");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = search.resultView;
        // Polls up to 400 times, about 20 seconds of sleep in all, until at least three rows are
        // attached. Each pass sleeps so background work of the search can progress, idles the
        // looper to deliver results, and measures and lays out the list at 480 by 800. No real
        // window lays the list out, so without this the RecyclerView would attach no children.
        for (int i = 0; i < 400 && list.getChildCount() < 3; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
        }
        // Runs tasks coming due within the next second, so nothing posted by the last layout is
        // still pending when the row is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Index 1 is the second row, and the expected titles below start with the second news, so
        // this position decides the expected result.
        list.getChildAt(1).performClick();
        // Robolectric records the started intent instead of launching it, so the intent is taken
        // from the shadow and replayed into a built NewsDetailActivity.
        Intent intent = Shadows.shadowOf(search).getNextStartedActivity();
        assertNotNull(intent);

        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AttentionTopicDetailActivity pager = null;
        // Keeps the last fragment of the wanted type. The conditional keeps the previous value for
        // fragments of any other type, so pager stays null when none matches.
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            pager = fragment instanceof AttentionTopicDetailActivity ? (AttentionTopicDetailActivity) fragment : pager;
        }
        assertNotNull(pager);
        List<String> titles = new ArrayList<String>();
        for (News news : pager.newsList) {
            titles.add(news.title);
        }
        // The list's toString gives the titles bracketed and comma separated, so both order and
        // count are checked: two news after tapping the second row.
        assertEquals("[芯片新闻2, 芯片新闻3]", titles.toString());
    }
}
