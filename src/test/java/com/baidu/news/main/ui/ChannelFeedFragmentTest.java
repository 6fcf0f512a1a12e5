/*
 * Drives the home screen's channel pages under Robolectric the way a user would, through taps,
 * drags and pull-to-refresh, against the server held by the test rule. Each wait sleeps 50 ms and
 * then idles the main looper, up to a fixed number of rounds, so work from background threads can
 * post back to the UI. The home field is set by startHomeOn, and currentFragment, currentPage and
 * clickTab all read it, so every UI test must call startHomeOn first. One test works the tab data
 * cache directly through its callbacks, with no activity at all. The drag and collectTexts helpers
 * are public and static, and the video channel test reuses collectTexts.
 */
package com.baidu.news.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.home.NewsHomeActivity;
import com.baidu.news.model.News;
import com.baidu.news.net.feed.FeedResponse;
import com.baidu.news.tabdata.TabDataManager;
import com.baidu.news.tabdata.TabDataManagerFactory;
import com.baidu.news.tabdata.TabNewsCallback;
import com.baidu.news.ui.TabFragmentAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The home's channel feeds, driven as a user does, against the news server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChannelFeedFragmentTest {

    /**
     * The rule is given the feed resource path, and tests reach its running server through
     * server() to add news, read its URL or stop it.
     */
    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/feed.json");

    /**
     * Stays null until startHomeOn builds the activity.
     */
    private NewsHomeActivity home;

    @Test
    public void pullToRefreshBringsTheNewsAddedSince() throws Exception {
        startHomeOn("科技新闻1");
        // The news is added only once the first feed is on screen, so it can reach the page only
        // through the refresh that the drag below starts.
        newsServer.server().addNews("{\"nid\": \"f0\", \"channel\": \"fkeji\", \"ts\": \"1700000099000\","
                + " \"title\": \"刚刚发布\", \"type\": \"info\"}");
        View list = currentPage().findViewById(R.id.pull_refresh_list);
        // This is a downward drag of 600 px from y=100, which pulls the list down from its top.
        drag(list, 100, 700);
        waitFor("刚刚发布");
    }

    @Test
    public void pullToRefreshWithNothingNewKeepsEachNewsOnce() throws Exception {
        startHomeOn("科技新闻1");
        ChannelFeedFragment page = (ChannelFeedFragment) currentFragment();
        PullToRefreshRecyclerView list = (PullToRefreshRecyclerView) page.getView().findViewById(R.id.pull_refresh_list);
        // The first load must finish before the count is taken, or the count could still grow on
        // its own and hide a duplicate.
        whileRefreshing(page);
        int shown = list.getRefreshableView().getAdapter().getItemCount();
        drag(list, 100, 700);
        // This shows the drag really started a refresh, so an unchanged count cannot come from no
        // refresh having run.
        assertTrue(page.isRefreshing());
        whileRefreshing(page);
        assertEquals(shown, list.getRefreshableView().getAdapter().getItemCount());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        startHomeOn("科技新闻1");
        RecyclerView recycler = ((PullToRefreshRecyclerView) currentPage().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        int firstPage = recycler.getAdapter().getItemCount();
        recycler.scrollToPosition(firstPage - 1);
        ShadowLooper.idleMainLooper();
        // With the last item in view, the finger moves up 100 px, from y=400 to y=300, scrolling
        // the list past its end.
        drag(recycler, 400, 300);
        for (int i = 0; i < 400 && recycler.getAdapter().getItemCount() == firstPage; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The server holds 12 news in this channel and pages by 10.
        assertEquals(firstPage + 2, recycler.getAdapter().getItemCount());
    }

    @Test
    public void theCachedFeedPagesOnThroughNewsPulledTogether() throws Exception {
        // The stored feed is deleted first, so news cached by an earlier run under this key cannot
        // change the counts.
        TabDataManager cache = TabDataManagerFactory.getDataManager("pulled-together");
        cache.deleteCachedFeed();
        ArrayList<News> pull = new ArrayList<News>();
        // i runs from 10 to 34, which makes 25 news, p10 to p34, all with the same pulltime.
        for (int i = 10; i < 35; i++) {
            pull.add(new News(new JSONObject().put("nid", "p" + i).put("title", "缓存新闻" + i)
                    .put("pulltime", "1700000000000")));
        }
        cache.cacheFeed(pull);
        final List<ArrayList<News>> pages = new ArrayList<ArrayList<News>>();
        // Only refreshed and appended lists are recorded, in order of arrival, so pages[0] holds
        // the local read and pages[1] the next-page read.
        TabNewsCallback reader = new TabNewsCallback() {
            @Override public void onTopicLoaded(FeedResponse feed, boolean hasMore, boolean cancelUpdateNum) { }
            @Override public void onNewsError(Throwable e) { }
            @Override public void onNewsRefreshed(ArrayList<News> news) { pages.add(news); }
            @Override public void onNewsPrepended(ArrayList<News> news, boolean hasMore) { }
            @Override public void onLoadMoreError(Throwable e) { }
            @Override public void onNewsAppended(ArrayList<News> news) { pages.add(news); }
        };
        // The cache is re-read up to 60 times (3 s) until a first page of at least 20 arrives, and
        // pages is cleared before each read so index 0 always holds the latest one.
        for (int i = 0; i < 60 && (pages.isEmpty() || pages.get(0) == null || pages.get(0).size() < 20); i++) {
            Thread.sleep(50);
            pages.clear();
            cache.fetchLocalNews(reader);
        }
        ArrayList<News> first = pages.get(0);
        assertEquals(20, first.size());
        // The last news of the first page is the anchor for the next page, and pages.get(1) is
        // read straight after this call with no wait.
        cache.fetchLocalNextNews(first.get(first.size() - 1), reader);
        // The five news of the same pull that did not fit the first page come next.
        assertEquals(5, pages.get(1) == null ? 0 : pages.get(1).size());
    }

    @Test
    public void choosingAnotherTabShowsThatChannelsFeed() throws Exception {
        startHomeOn("科技新闻1");
        clickTab("体育");
        waitFor("体育新闻");
    }

    @Test
    public void anEmptyChannelShowsTheEmptyView() throws Exception {
        startHomeOn("科技新闻1");
        clickTab("空频道");
        View page = currentPage();
        // Waits up to 400 rounds (20 s) for the error view to become visible.
        for (int i = 0; i < 400 && !page.findViewById(R.id.common_error_view).isShown(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(page.findViewById(R.id.common_error_view).isShown());
        // For an empty channel, the list itself must be hidden as well.
        assertFalse(page.findViewById(R.id.pull_refresh_list).isShown());
    }

    @Test
    public void aServerErrorShowsTheErrorViewAndRetryLoadsTheFeed() throws Exception {
        startHomeOn("科技新闻1");
        String base = newsServer.server().getBaseUrl();
        int port = Integer.parseInt(base.substring(base.lastIndexOf(':') + 1, base.length() - 1));
        // The server is stopped before the tab is chosen, so that tab's first fetch fails.
        newsServer.server().stop();
        clickTab("军事");
        View loadData = currentPage().findViewById(R.id.loadDataView);
        // After each idle the page is loading its cache, refreshing from the server, or done.
        for (int i = 0; i < 200 && (((ChannelFeedFragment) currentFragment()).isRefreshing()
                || !loadData.findViewById(R.id.common_error_view).isShown()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(loadData.findViewById(R.id.common_error_view).isShown());

        // A new server is started on the same port from the same resource, so the app's unchanged
        // base URL reaches it again, and the finally block stops it even when the wait fails.
        NewsServer again = NewsServer.start(new File(getClass().getResource("/newsserver/feed.json").toURI()), port);
        try {
            loadData.findViewById(R.id.error_textview).performClick();
            waitFor("军事新闻");
        } finally {
            again.stop();
        }
    }

    private void startHomeOn(String text) throws Exception {
        // setup() takes the activity through create, start and resume, and the text then shows
        // that the first page has loaded.
        home = Robolectric.buildActivity(NewsHomeActivity.class).setup().get();
        waitFor(text);
    }

    private Fragment currentFragment() {
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_main_layout_viewpager);
        return ((TabFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    private View currentPage() {
        return currentFragment().getView();
    }

    private void clickTab(String name) {
        // The tab strip is taken as the first child of the tab layout, and each of its children is
        // cast to TextView.
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_main_layout_tab)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (name.equals(((TextView) strip.getChildAt(i)).getText().toString())) {
                strip.getChildAt(i).performClick();
            }
        }
        // Idling lets the work posted by the click run before the caller looks at the page.
        ShadowLooper.idleMainLooper();
    }

    private static void whileRefreshing(ChannelFeedFragment page) throws Exception {
        // Returns after 400 rounds (20 s) even if the page is still refreshing, and callers assert
        // afterwards.
        for (int i = 0; i < 400 && page.isRefreshing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private void waitFor(String text) throws Exception {
        List<String> texts = new ArrayList<String>();
        // The texts are collected again from scratch each round, and on a timeout the assert
        // message lists the last texts seen.
        for (int i = 0; i < 400 && !texts.contains(text); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            texts.clear();
            collectTexts(currentPage(), texts);
        }
        assertTrue(texts.toString(), texts.contains(text));
    }

    public static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        // Gives four points: the start, one quarter, one half, and the end. For drag(list, 100,
        // 700) they are 100, 250, 400 and 700.
        float[] ys = {fromY, fromY + (toY - fromY) / 4, fromY + (toY - fromY) / 2, toY};
        // All events keep x at 100 and the same down time, with moves 10 ms apart and the up at 50
        // ms, sent straight to the view.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, toY, 0));
        ShadowLooper.idleMainLooper();
    }

    public static void collectTexts(View view, List<String> texts) {
        // A TextView counts only if it is shown, while ViewGroups are searched depth first
        // whatever their own visibility.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
