/*
 * Drives the news detail screen end to end under Robolectric against the detail.json fixture
 * served by NewsServerRule. Each test builds the home feed, taps a row and builds
 * NewsDetailActivity from the intent that tap started. The tests then play the page's web
 * template: pageSays sends bridge actions through the web view client's URL override, and script
 * and scriptHolding read back the scripts the app evaluated in the page. Server answers arrive off
 * the main thread, so after each step the helpers sleep briefly and run the main looper. Tests
 * that change static state, such as the account session, RxJava hooks or the read-manager
 * singleton, clear it in finally blocks or through reflection.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.Touch;
import com.baidu.news.channel.DefaultConfigManager;
import com.baidu.news.home.NewsHomeActivity;
import com.baidu.news.model.CollectNews;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.readstate.ReadManagerProvider;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.ui.fragactivity.CollectActivity;
import com.baidu.sapi2.SapiAccountManager;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/**
 * Reading a news item from the feed. The detail page is a web template; the tests play its part:
 * they report its bridge actions (bdapi://hybrid) and read the content the app hands to it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScriptWebView.class)
public class NewsDetailActivityTest {

    /**
     * JUnit applies the rule around each test; one test stops its server through server() to make
     * every request fail.
     */
    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/detail.json");

    @Test
    public void tapAFeedRowAndReadTheNews() throws Exception {
        // The one-argument openFromFeed shows the "科技" channel tab, taps the row with this title,
        // and returns the detail activity already set up and idled.
        NewsDetailActivity detail = openFromFeed("新芯片发布");
        WebView web = (WebView) detail.findViewById(R.id.webview);

        // The template reports load_finish as a real page would once loaded; the content checks
        // below expect the app to answer it with a setAllContent call.
        pageSays(web, "load_finish", "{}");
        String content = script(web, "setAllContent");
        // The recorded value is the whole call, so it must begin with the function name and its
        // parenthesis; each assertion passes the payload as its message, so a failure prints it in
        // full.
        assertTrue(content, content.startsWith("setAllContent("));
        assertTrue(content, content.contains("\"title\":\"新芯片发布\""));
        assertTrue(content, content.contains("\"site\":\"科技日报\""));
        // The timestamp is expected as a quoted JSON string, not as a number.
        assertTrue(content, content.contains("\"ts\":\"1700000300000\""));
        assertTrue(content, content.contains("性能提升一倍"));

        // set_content_finish tells the app that the template has rendered, after which the loading
        // overlay must be GONE.
        pageSays(web, "set_content_finish", "{}");
        assertEquals(View.GONE, detail.findViewById(R.id.loadDataView).getVisibility());
    }

    @Test
    public void swipeToTheNextNewsOfTheFeed() throws Exception {
        NewsDetailActivity detail = openFromFeed("新芯片发布");
        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        // The pager holds one page per news of the feed, three for this fixture's channel.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Idling lets the pager create the new page before currentWebView looks it up by its
        // position.
        idle();
        WebView web = currentWebView(pager);
        pageSays(web, "load_finish", "{}");
        String content = script(web, "setAllContent");
        assertTrue(content, content.contains("\"title\":\"卫星成功入轨\""));
    }

    @Test
    public void theRelatedNewsUnderItOpen() throws Exception {
        NewsDetailActivity detail = openFromFeed("新芯片发布");
        WebView web = (WebView) detail.findViewById(R.id.webview);
        pageSays(web, "load_finish", "{}");
        pageSays(web, "set_content_finish", "{}");
        // The related list reaches the page through setExtraContent after set_content_finish, so
        // that action is sent first.
        String related = script(web, "setExtraContent");
        assertTrue(related, related.contains("卫星成功入轨"));

        // The args mirror what the page sends for a related tap: the item with its nid and title,
        // and its index as a string.
        pageSays(web, "open_news", "{\"item\":{\"nid\":\"k2\",\"title\":\"卫星成功入轨\"},\"index\":\"0\"}");
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The related page starts through the app's scheme URI; building a new detail activity
        // from this very intent checks that the detail screen can load the related news from it.
        assertEquals("smartnews://news.example/related", intent.getDataString());
        NewsDetailActivity relatedPage = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        idle();
        WebView relatedWeb = (WebView) relatedPage.findViewById(R.id.webview);
        pageSays(relatedWeb, "load_finish", "{}");
        String content = script(relatedWeb, "setAllContent");
        assertTrue(content, content.contains("卫星今天成功进入预定轨道"));
    }

    @Test
    public void aLinkInTheNewsOpensInTheInAppBrowser() throws Exception {
        NewsDetailActivity detail = openFromFeed("新芯片发布");
        WebView web = (WebView) detail.findViewById(R.id.webview);
        pageSays(web, "load_finish", "{}");
        // Marking the hit test as an anchor makes the override call below look like a link tap in
        // the page.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE,
                "https://chip.example/spec"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://chip.example/spec");
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
        // The browser's web view must have loaded exactly the link passed along in the intent.
        assertEquals("https://chip.example/spec", shadowOf((WebView) browser.findViewById(R.id.browser_webview)).getLastLoadedUrl());
    }

    @Test
    public void aSchemeUrlRoutesToItsScreen() throws Exception {
        NewsDetailActivity detail = openFromFeed("新芯片发布");
        WebView web = (WebView) detail.findViewById(R.id.webview);
        pageSays(web, "load_finish", "{}");
        // open_original hands the source URL to the app, which routes it through its scheme URI
        // rather than naming a class.
        pageSays(web, "open_original", "{\"url\":\"https://chip.example/spec\"}");
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals("smartnews://news.example/browser", intent.getDataString());
        // Resolving through the package manager checks that the manifest maps this URI to
        // BrowserActivity.
        ResolveInfo target = detail.getPackageManager().resolveActivity(intent, 0);
        assertEquals(BrowserActivity.class.getName(), target.activityInfo.name);
        // setClassName makes the intent explicit for Robolectric while keeping its data URI, which
        // the browser reads its URL from.
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
                intent.setClassName(detail, target.activityInfo.name)).setup().get();
        assertEquals("https://chip.example/spec",
                shadowOf((WebView) browser.findViewById(R.id.browser_webview)).getLastLoadedUrl());
    }

    @Test
    public void readNewsShowAsReadInTheFeed() throws Exception {
        NewsDetailActivity detail = openFromFeed("新芯片发布");
        // Finishing and idling brings back the feed of lastHome, the home that openFromFeed built.
        detail.finish();
        idle();
        ViewPager pager = (ViewPager) lastHome.findViewById(R.id.home_main_layout_viewpager);
        TextView read = (TextView) findText(pager, "新芯片发布");
        TextView unread = (TextView) findText(pager, "卫星成功入轨");
        // The tapped row must take the read colour while the untapped row keeps the normal feed
        // colour.
        assertEquals(detail.getResources().getColor(R.color.info_list_title_read_color), read.getCurrentTextColor());
        assertEquals(detail.getResources().getColor(R.color.feed_title_color), unread.getCurrentTextColor());
    }

    @Test
    public void readNewsStayReadAfterARestartWithUnreadableOldReadData() throws Exception {
        NewsDetailActivity detail = openFromFeed("新芯片发布");
        detail.finish();
        idle();
        // The stored read data is replaced by text that is not a JSON list, so the next load meets
        // unreadable data.
        PrefStoreProvider.getPrefStore().putString("read_data", "not a list");
        PrefStoreProvider.getPrefStore().commit();
        // Clearing the private static instance makes the next getInstance build a new manager that
        // loads from the store, as after a process restart.
        Field readManager = ReadManagerProvider.class.getDeclaredField("instance");
        readManager.setAccessible(true);
        readManager.set(null, null);
        // The new manager is built and idled before the home is created, so the feed binds with
        // its state.
        ReadManagerProvider.getInstance();
        idle();
        NewsHomeActivity home = Robolectric.buildActivity(NewsHomeActivity.class).setup().get();
        TextView read = (TextView) waitForText(home.findViewById(R.id.home_main_layout_viewpager), "新芯片发布");
        // The row read before the reset must still show as read despite the unreadable stored
        // value.
        assertEquals(detail.getResources().getColor(R.color.info_list_title_read_color), read.getCurrentTextColor());
    }

    @Test
    public void aFavouriteReadBeforeTheReadStatesLoadKeepsTheStoredOnes() throws Exception {
        // One favourite-read entry for k1 is stored before any read manager exists.
        PrefStoreProvider.getPrefStore().putString("collect_read_data", "[{\"nid\":\"k1\",\"state\":true}]");
        PrefStoreProvider.getPrefStore().commit();
        Field readManager = ReadManagerProvider.class.getDeclaredField("instance");
        readManager.setAccessible(true);
        readManager.set(null, null);
        // The TestScheduler stands in for the IO scheduler, so the manager's IO work stays queued
        // until triggerActions; the hook lives only while getInstance runs and is reset in finally
        // so later code gets real IO.
        TestScheduler io = new TestScheduler();
        RxJavaHooks.setOnIOScheduler(scheduler -> io);
        try {
            // Marking k2 happens while the load of the stored states is still queued.
            ReadManagerProvider.getInstance().setCollectRead("k2", true);
        } finally {
            RxJavaHooks.reset();
        }
        // Running the queued work loads the store; k1 must still be read, so the earlier write for
        // k2 must not replace the stored entries.
        io.triggerActions();
        assertTrue(ReadManagerProvider.getInstance().isCollectRead(new CollectNews(new News("k1"), "k1", true)));
    }

    @Test
    public void aNewsIdTheServerDoesNotHoldShowsTheError() throws Exception {
        // The fixture holds no news for this nid, so the page is expected to close itself and
        // toast server_exception.
        NewsDetailActivity detail = openRelatedUntilClosed("gone");
        assertEquals(detail.getString(R.string.server_exception),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void aRelatedNewsThatCannotBeReachedShowsTheNetworkErrorAlone() throws Exception {
        // With the server stopped every request fails; exactly one toast is expected, the network
        // error, with no second message after it.
        newsServer.server().stop();
        NewsDetailActivity detail = openRelatedUntilClosed("k1");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(detail.getString(R.string.network_exception),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    /** Opens the related news {@code nid} as a related link does, and waits for the page to close. */
    private static NewsDetailActivity openRelatedUntilClosed(String nid) throws Exception {
        // The intent matches the related-link path: the scheme URI, an explicit class, and the
        // nid, news_from and related_index extras, the last as a string.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("smartnews://news.example/related"))
                .setClass(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
                .putExtra("nid", nid).putExtra("news_from", 7).putExtra("related_index", "0");
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        // Each idle sleeps about 0.5 s, so up to 40 rounds waits about 20 s for the activity to
        // finish itself.
        for (int i = 0; i < 40 && !detail.isFinishing(); i++) {
            idle();
        }
        assertTrue(detail.isFinishing());
        return detail;
    }

    @Test
    public void theFontSizeSettingChangesTheBodyTextSize() throws Exception {
        NewsDetailActivity detail = openFromFeed("新芯片发布");
        WebView web = (WebView) detail.findViewById(R.id.webview);
        pageSays(web, "load_finish", "{}");
        pageSays(web, "set_content_finish", "{}");
        // The bottom bar's more button opens the menu that holds the font-size entry.
        detail.findViewById(com.baidu.news.videoplayer.R.Ids.iv_bottom_bar_more).performClick();
        idle();
        Touch.tapOnceLaidOut(detail.findViewById(R.id.ll_adjust_font_size));
        idle();
        View slider = detail.findViewById(R.id.sliderbar_in_pop_window);
        // The slider is measured and laid out at 480 by 100 by hand so touch coordinates map onto
        // a known width; x=479 is its right edge.
        slider.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 480, 100);
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 479, 50, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 479, 50, 0));
        idle();
        // The touch at the right edge must select index 3, which the app stores in the reader
        // settings and sends to the page as setTextFont(3).
        assertEquals(3, ReaderSettingsProvider.getInstance().getFontSizeIndex());
        assertEquals("javascript:setTextFont(3);", script(web, "setTextFont"));
    }

    @Test
    public void addToFavouritesSeeItInTheListThenRemoveIt() throws Exception {
        // A session with bduss and uid signs user u1 in; finally clears it so later tests start
        // signed out.
        Map<String, String> session = new HashMap<String, String>();
        session.put("bduss", "bduss-u1");
        session.put("uid", "u1");
        SapiAccountManager.getInstance().setSession(session);
        try {
            NewsDetailActivity detail = openFromFeed("新芯片发布");
            WebView web = (WebView) detail.findViewById(R.id.webview);
            pageSays(web, "load_finish", "{}");
            pageSays(web, "set_content_finish", "{}");
            detail.findViewById(com.baidu.news.videoplayer.R.Ids.iv_bottom_bar_more).performClick();
            idle();
            // The first tap on the collect entry adds the news; a freshly built favourites screen
            // must then list it.
            Touch.tapOnceLaidOut(detail.findViewById(R.id.ll_collect_item_bar));
            idle();
            CollectActivity favourites = Robolectric.buildActivity(CollectActivity.class).setup().get();
            waitForText(favourites.getWindow().getDecorView(), "新芯片发布");

            detail.findViewById(com.baidu.news.videoplayer.R.Ids.iv_bottom_bar_more).performClick();
            idle();
            // A second tap on the same entry takes the news out of the favourites.
            Touch.tapOnceLaidOut(detail.findViewById(R.id.ll_collect_item_bar));
            idle();
            favourites = Robolectric.buildActivity(CollectActivity.class).setup().get();
            // A new favourites screen is polled up to 100 idles, about 50 s, until the title
            // disappears.
            for (int i = 0; i < 100 && findText(favourites.getWindow().getDecorView(), "新芯片发布") != null; i++) {
                idle();
            }
            assertNull(findText(favourites.getWindow().getDecorView(), "新芯片发布"));
        } finally {
            SapiAccountManager.getInstance().setSession(null);
        }
    }

    @Test
    public void favouritesStayWhenTheServerRefusesTheirList() throws Exception {
        // The user is signed in so the collect tap is made for an account.
        CommentActivityTest.signIn("u9");
        try {
            NewsDetailActivity detail = openFromFeed("新芯片发布");
            loaded(detail);
            tapCollect(detail);
            // The server knows no such user and answers the list with an error code.
            Robolectric.buildActivity(CollectActivity.class).setup();
            // Two idles let the first favourites screen's list request and its refused answer
            // complete before a second screen is opened.
            idle();
            idle();
            // The second screen must still list the news collected on this device after the server
            // refused the list.
            CollectActivity favourites = Robolectric.buildActivity(CollectActivity.class).setup().get();
            waitForText(favourites.getWindow().getDecorView(), "新芯片发布");
            // Tapping collect again toggles the favourite off.
            tapCollect(detail);
        } finally {
            SapiAccountManager.getInstance().setSession(null);
        }
    }

    /**
     * Opens the bottom bar's more menu and taps its collect entry, toggling the shown news in or
     * out of the favourites, idling after each step.
     */
    private static void tapCollect(NewsDetailActivity detail) throws Exception {
        detail.findViewById(com.baidu.news.videoplayer.R.Ids.iv_bottom_bar_more).performClick();
        idle();
        Touch.tapOnceLaidOut(detail.findViewById(R.id.ll_collect_item_bar));
        idle();
    }

    @Test
    public void aLikeReachesTheServerAndThePage() throws Exception {
        NewsDetailActivity detail = openFromFeed("新芯片发布");
        WebView web = (WebView) detail.findViewById(R.id.webview);
        pageSays(web, "load_finish", "{}");
        pageSays(web, "set_content_finish", "{}");
        // The like is sent, then the page is finished and the same news reopened, so the counts
        // below must come back from the server.
        pageSays(web, "click_vote", "{\"vote_type\":\"up\"}");
        detail.finish();

        detail = openFromFeed("新芯片发布");
        web = (WebView) detail.findViewById(R.id.webview);
        pageSays(web, "load_finish", "{}");
        pageSays(web, "set_content_finish", "{}");
        String extra = script(web, "setExtraContent");
        // After one like the up count is 1, and the user's own up status is 1.
        assertTrue(extra, extra.contains("\"count\":{\"up\":1,\"down\":0"));
        assertTrue(extra, extra.contains("\"upStatus\":1,\"downStatus\":0"));
    }

    @Test
    public void deletingOnesOwnCommentTakesItOffTheServerAndThePage() throws Exception {
        // The comment delete is made as signed-in user u2, with is_author set in the args.
        CommentActivityTest.signIn("u2");
        try {
            NewsDetailActivity detail = openFromFeed("新芯片发布");
            WebView web = loaded(detail);
            String comments = script(web, "setComments");
            assertTrue(comments, comments.contains("\"reply_id\":\"r3\""));
            pageSays(web, "click_comment_delete", "{\"reply_id\":\"r3\",\"text\":\"价格呢？\",\"is_author\":true}");
            // The confirm dialog's button with id not_update_text_view is the OK button here; its
            // label is checked before it is tapped.
            TextView ok = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.not_update_text_view);
            assertEquals("确定", ok.getText().toString());
            Touch.tapOnceLaidOut(ok);
            // The app must tell the page to drop comment r3 through updateCommentDelete.
            String deleted = script(web, "updateCommentDelete");
            assertNotNull(deleted);
            assertTrue(deleted, deleted.contains("\"reply_id\":\"r3\""));
            detail.finish();

            // Reopening reloads the comments from the server: the other comment must remain and
            // the deleted text must be gone.
            comments = script(loaded(openFromFeed("新芯片发布")), "setComments");
            assertTrue(comments, comments.contains("性能真不错"));
            assertFalse(comments, comments.contains("价格呢？"));
        } finally {
            SapiAccountManager.getInstance().setSession(null);
        }
    }

    @Test
    public void aVideoInThePagePlaysInThePlayerOnWifiAtOnceAndOnMobileDataWhenConfirmed() throws Exception {
        NewsDetailActivity detail = openFromFeed("新芯片发布");
        WebView web = loaded(detail);
        // Without wifi, play_video first asks: a dialog appears and no player starts until its
        // button is tapped.
        pageSays(web, "play_video", "{\"url\":\"https://video.example/chip.mp4\"}");
        TextView play = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.not_update_text_view);
        assertEquals("继续播放", play.getText().toString());
        assertNull(shadowOf(detail).getNextStartedActivity());
        Touch.tapOnceLaidOut(play);
        assertPlays(shadowOf(detail).getNextStartedActivity(), "https://video.example/chip.mp4");

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Once the active network is connected wifi, the next play_video starts the player without
        // a dialog.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        pageSays(web, "play_video", "{\"url\":\"https://video.example/launch.mp4\"}");
        assertPlays(shadowOf(detail).getNextStartedActivity(), "https://video.example/launch.mp4");
    }

    /**
     * Checks that the player intent targets DemandVideoPlayActivity and carries the video URL and
     * the title and nid of the news tapped by openFromFeed.
     */
    private static void assertPlays(Intent started, String url) {
        assertEquals(DemandVideoPlayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("key_demand_video_url"));
        assertEquals("新芯片发布", started.getStringExtra("key_demand_video_title"));
        assertEquals("k1", started.getStringExtra("key_demand_video_nid"));
    }

    @Test
    public void aDislikeWithItsReasonTakesTheRowOutOfTheFeed() throws Exception {
        DefaultConfigManager.getInstance().fetch();
        NewsHomeActivity home = Robolectric.buildActivity(NewsHomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_main_layout_viewpager);
        View row = waitForText(pager, "今日要闻");
        // Climbs from the title to the view directly inside the RecyclerView, the whole row that
        // holds the dislike button.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        Touch.tap(row.findViewById(R.id.iv_feed_not_like));
        idle();
        // The reasons show in a popup, which the application shadow records as the latest popup
        // window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View reason = findText(popup.getContentView(), "内容太水");
        // Climbs from the reason's text to the nearest view with a click listener, the one that
        // handles the tap.
        while (!reason.hasOnClickListeners()) {
            reason = (View) reason.getParent();
        }
        Touch.tapOnceLaidOut(reason);
        idle();
        // The disliked row must be gone from the feed while a neighbouring row stays.
        assertNull(findText(pager, "今日要闻"));
        assertNotNull(findText(pager, "天气转晴"));
    }

    /** The last call of the given page function that the app made on the web view. */
    /** The page's last call of a script function, waiting for the first (some follow a server answer). */
    static String script(WebView web, String function) throws InterruptedException {
        // ShadowScriptWebView, set in @Config, records the last call of each page function;
        // lastCall gives null until the app makes one.
        ShadowScriptWebView shadow = Shadow.extract(web);
        // Polls up to 400 times with 50 ms sleeps, about 20 s, running the main looper so server
        // answers are delivered; the result is null if the function is never called.
        for (int i = 0; i < 400 && shadow.lastCall(function) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return shadow.lastCall(function);
    }

    static WebView currentWebView(ViewPager pager) {
        // Each page is found by a view id equal to its position, so this relies on the adapter
        // giving pages those ids.
        return (WebView) pager.findViewById(pager.getCurrentItem()).findViewById(R.id.webview);
    }

    /**
     * Set by each openFromFeed, so a test can return to the feed the detail page was opened from.
     */
    static NewsHomeActivity lastHome;

    /** Starts the home, shows the channel, taps the row titled {@code title}, opens what it starts. */
    static NewsDetailActivity openFromFeed(String title) throws Exception {
        return openFromFeed("科技", title);
    }

    static NewsDetailActivity openFromFeed(String channel, String title) throws Exception {
        // The channel config is fetched before the home is built, so the tabs exist when they are
        // read.
        DefaultConfigManager.getInstance().fetch();
        NewsHomeActivity home = Robolectric.buildActivity(NewsHomeActivity.class).setup().get();
        lastHome = home;
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_main_layout_viewpager);
        List<String> tabs = new ArrayList<String>();
        // The tab labels are collected in order, so a label's index is its pager position; a
        // missing channel gives -1, which ViewPager treats as the first page.
        collectTexts(home.findViewById(R.id.home_main_layout_tab), tabs);
        pager.setCurrentItem(tabs.indexOf(channel));
        return tapRow(home, title);
    }

    /** Taps the row titled {@code title} of the home's feed and opens what it starts. */
    static NewsDetailActivity tapRow(NewsHomeActivity home, String title) throws Exception {
        View row = waitForText(home.findViewById(R.id.home_main_layout_viewpager), title);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        row.performClick();
        // The row's click must start NewsDetailActivity; that intent is then built and idled into
        // the returned activity.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        idle();
        return detail;
    }

    /**
     * Opens the detail page that a list's tap started, plays the page's load and returns what the
     * app hands to its web template once that names the tapped news's title (waits up to 20 s).
     */
    public static String openedNews(Intent started, String title) throws Exception {
        NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, started).setup().get();
        idle();
        // The detail page must not close itself at once, as it does for a news it cannot load.
        assertFalse(detail.isFinishing());
        WebView web = currentWebView((ViewPager) detail.findViewById(R.id.pager));
        pageSays(web, "load_finish", "{}");
        // The match text is the title as it appears in the JSON, for example "title":"新芯片发布".
        return scriptHolding(web, "\"title\":\"" + title + "\"");
    }

    /** Plays the page's load of the detail page's news, as its web template does once shown. */
    static WebView loaded(NewsDetailActivity detail) throws Exception {
        WebView web = (WebView) detail.findViewById(R.id.webview);
        pageSays(web, "load_finish", "{}");
        pageSays(web, "set_content_finish", "{}");
        return web;
    }

    /** What the page's script does: it calls the app through a bdapi://hybrid URL. */
    public static void pageSays(WebView web, String action, String args) throws Exception {
        // args is inserted raw, so it must be valid JSON; for load_finish with {} the message is
        // {"action":"load_finish","args":{}}, URL-encoded in UTF-8 as the info parameter.
        String info = "{\"action\":\"" + action + "\",\"args\":" + args + "}";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "bdapi://hybrid?info=" + URLEncoder.encode(info, "UTF-8"));
        // Idling lets the app finish handling the action before the caller checks anything.
        idle();
    }

    /** The last script the app ran in the page, once it holds the text (or after 20 s). */
    public static String scriptHolding(WebView web, String text) throws InterruptedException {
        String content = null;
        // Reads only the latest evaluated script, so the match must be the most recent one when
        // polled; after 400 tries, about 20 s, whatever ran last is returned, matching or not, or
        // null.
        for (int i = 0; i < 400 && (content == null || !content.contains(text)); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            content = shadowOf(web).getLastEvaluatedJavascript();
        }
        return content;
    }

    static void idle() throws InterruptedException {
        // Ten rounds of a 50 ms sleep for background threads, each running main-looper tasks due
        // within the next 100 ms, so delayed posts up to about 1 s run.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** Waits for a text to show; lists are laid out from their top, tall enough for all rows. */
    public static View waitForText(View root, String text) throws InterruptedException {
        // Up to 100 rounds with 50 ms sleeps, about 5 s, before failing.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (RecyclerView list : findAll(root, RecyclerView.class)) {
                // Each list is scrolled to its top and laid out 480 by 2000 so its rows get bound
                // to views; findText only sees rows that are bound.
                list.scrollToPosition(0);
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 2000);
            }
            View found = findText(root, text);
            if (found != null) {
                return found;
            }
        }
        // On timeout the error lists every text found, to show what was on screen instead.
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        throw new AssertionError(text + " not in " + texts);
    }

    /**
     * Depth-first; a view that matches is not searched further, so lists nested in a matched list
     * are not returned.
     */
    static <T> List<T> findAll(View view, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    /**
     * Matches the whole text exactly and returns the first hit in depth-first order, or null when
     * none matches.
     */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Appends each TextView's text in depth-first order; TextView subclasses such as buttons are
     * included.
     */
    static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
