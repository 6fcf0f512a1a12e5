/*
 * Opens the baijia column preview against a local news server serving preview.json. It checks the
 * news list, subscribing, the thread that signals loading, opening a news, and the server-down
 * case. Building the page, waiting for drawn text and the subscribe check are shared from
 * VideoPreviewActivityTest, so this class adds only the navigation item and the column's own
 * checks. Saved state is wiped after each test, so every test opens the column with nothing
 * stored.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.events.TitleBarRefreshEvent;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The preview of the baijia column, opened with its navigation item as the search opens it. */
@RunWith(RobolectricTestRunner.class)
public class BaijiaPreviewActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/preview.json");

    /**
     * The same navigation item is passed to every open and to the subscribe check.
     */
    private final NavigateItem baijia = new NavigateItem("baijia", "百家号", 24);

    @After
    public void leaveNothingSaved() throws Exception {
        AppProcess.freshInstall();
    }

    @Test
    public void theColumnsNewsListUnderItsNameAndSubscribingKeepsIt() throws Exception {
        BaijiaPreviewActivity page = VideoPreviewActivityTest.open(BaijiaPreviewActivity.class, baijia);
        VideoPreviewActivityTest.waitForText(page, "作者谈城市漫步");
        VideoPreviewActivityTest.waitForText(page, "百家号精选");
        VideoPreviewActivityTest.assertSubscribes(page, baijia);
    }

    /** Notes the threads on which the column shows its loading. */
    public static class LoadingWatch {
        /**
         * Copy-on-write, since the event may be posted from any thread while the test thread later
         * reads the list.
         */
        final List<Thread> threads = new CopyOnWriteArrayList<Thread>();

        @Subscribe
        public void onEvent(TitleBarRefreshEvent event) {
            // Only events that start loading are kept, and the ones that end it are ignored.
            if (event.refreshing) {
                threads.add(Thread.currentThread());
            }
        }
    }

    @Test
    public void withNothingStoredTheRefreshShowsOnTheMainThread() throws Exception {
        LoadingWatch watch = new LoadingWatch();
        // Registered before the page opens so the first load's event is caught. It is unregistered
        // in finally because the default bus outlives the test.
        EventBus.getDefault().register(watch);
        try {
            BaijiaPreviewActivity page = VideoPreviewActivityTest.open(BaijiaPreviewActivity.class, baijia);
            VideoPreviewActivityTest.waitForText(page, "作者谈城市漫步");
        } finally {
            EventBus.getDefault().unregister(watch);
        }
        // the first load's loading, then the refresh's, as nothing was stored
        assertEquals(2, watch.threads.size());
        for (Thread thread : watch.threads) {
            assertEquals(Looper.getMainLooper().getThread(), thread);
        }
    }

    @Test
    public void aNewsOpensItsDetail() throws Exception {
        BaijiaPreviewActivity page = VideoPreviewActivityTest.open(BaijiaPreviewActivity.class, baijia);
        VideoPreviewActivityTest.waitForText(page, "作者谈城市漫步");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The first news row, b1, is child 1 of the refreshable view.
        RecyclerView list = ((PullToRefreshRecyclerView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // the column tips head the list
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        ArrayList<News> opened = detail.getParcelableArrayListExtra("news_list");
        assertEquals("b1", opened.get(0).newsId);
        String content = NewsDetailActivityTest.openedNews(detail, "作者谈城市漫步");
        assertTrue(content, content.contains("\"title\":\"作者谈城市漫步\""));
    }

    @Test
    public void withTheServerDownTheColumnSaysSoAndListsNothing() throws Exception {
        newsServer.server().stop();
        BaijiaPreviewActivity page = VideoPreviewActivityTest.open(BaijiaPreviewActivity.class, baijia);
        List<String> texts = VideoPreviewActivityTest.waitForText(page, "没有更多了");
        // The toast may arrive after the list settles, so it is polled for up to 400 rounds of 50
        // ms.
        for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(page.getString(R.string.network_exception),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // No news from the server reached the list.
        assertFalse(texts.toString(), texts.contains("作者谈城市漫步"));
    }
}
