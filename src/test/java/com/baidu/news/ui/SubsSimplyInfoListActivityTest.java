/*
 * Robolectric tests of SubsSimplyInfoListActivity against the preview.json fixture, opened through
 * VideoPreviewActivityTest's open and wait helpers with a NavigateItem that carries a source id.
 * The tests check the subscribe bar, the detail intent a list row produces, the retry text for a
 * source the server lacks, and that a page without a source id closes itself. Saved state is
 * cleared after each test.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A subscribed source's news (its journal's first column) under the subscribe bar. */
@RunWith(RobolectricTestRunner.class)
public class SubsSimplyInfoListActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/preview.json");

    @After
    public void leaveNothingSaved() throws Exception {
        AppProcess.freshInstall();
    }

    /**
     * The four-argument NavigateItem carries the source id; the last test uses the three-argument
     * form, which has none.
     */
    private static NavigateItem source(String sid) {
        return new NavigateItem("c_auto", "汽车周刊", sid, 24);
    }

    @Test
    public void theSourcesJournalListsAndSubscribingKeepsIt() throws Exception {
        NavigateItem source = source("src_auto");
        SubsSimplyInfoListActivity page = VideoPreviewActivityTest.open(SubsSimplyInfoListActivity.class, source);
        VideoPreviewActivityTest.waitForText(page, "新能源车销量创新高");
        // Subscribing is checked by the shared helper, so this page and the video preview follow
        // the same rule.
        VideoPreviewActivityTest.assertSubscribes(page, source);
    }

    @Test
    public void aNewsOpensItsDetailWithTheIdsThatFollow() throws Exception {
        SubsSimplyInfoListActivity page = VideoPreviewActivityTest.open(SubsSimplyInfoListActivity.class, source("src_auto"));
        VideoPreviewActivityTest.waitForText(page, "新能源车销量创新高");
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // the journal's logo and its header news head the list
        int first = list.getHeaderViewsCount();
        // The list's adapter wraps the header views, so position first is the first news row, and
        // the view built for it is passed as the clicked view.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        ArrayList<News> opened = detail.getParcelableArrayListExtra("news_list");
        assertEquals("a1", opened.get(0).newsId);
        // The id list holds every news of the shown column in order, not just the tapped one.
        assertEquals("[a1, a2]", detail.getStringArrayListExtra("nids_list").toString());
        String content = NewsDetailActivityTest.openedNews(detail, "新能源车销量创新高");
        assertTrue(content, content.contains("\"title\":\"新能源车销量创新高\""));
    }

    @Test
    public void aSourceTheServerLacksShowsTheRetryState() throws Exception {
        SubsSimplyInfoListActivity page = VideoPreviewActivityTest.open(SubsSimplyInfoListActivity.class, source("src_none"));
        VideoPreviewActivityTest.waitForText(page, "加载失败，点击重试");
    }

    @Test
    public void withoutASourceIdThePageCloses() {
        // The item has a category and a name but no source id, which is enough for setup to finish
        // the page.
        Intent intent = new Intent().putExtra("key_navi_item", new NavigateItem("c_auto", "汽车周刊", 24));
        assertTrue(Robolectric.buildActivity(SubsSimplyInfoListActivity.class, intent).setup().get().isFinishing());
    }
}
