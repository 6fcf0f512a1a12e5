/*
 * Drives the three home-screen widget providers and their update services against a local news
 * server that serves widget.json. Each test creates a widget through the shadow AppWidgetManager,
 * runs by hand the service that the widget started, and reads the results from the shadow's
 * inflated view. Helpers put that view on a screen so it can be tapped, and poll the main looper
 * for text that arrives asynchronously. setUp stores a channel list that includes the 头条 channel,
 * id 100; one test replaces it with a list that lacks that channel.
 */
package com.baidu.news.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.TestNewsApplication;
import com.baidu.news.Touch;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.navigate.NavigateManager;
import com.baidu.news.navigate.NavigateStore;
import com.baidu.news.ui.NewsDetailActivity;
import com.baidu.news.ui.NewsDetailActivityTest;
import com.baidu.news.ui.SearchActivity;
import com.baidu.news.ui.SmartNewsActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

/** The home-screen widgets, updated by Android, show the 头条 channel's news from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestNewsApplication.class)
public class WidgetTest {

    /**
     * The rule serves widget.json as the news server for every test in this class.
     */
    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/widget.json");

    private Application app;
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The shadow lets the tests create widgets and read the views they render.
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The user's channels, as the home keeps them after fetching the server's.
        ((NavigateStore) NavigateManager.getInstance()).setNavigates(new ArrayList<NavigateItem>(Arrays.asList(
                new NavigateItem("100", "头条", 0), new NavigateItem("2", "科技", 0))));
    }

    @Test
    public void theOneLineWidgetShowsTheHeadlinesInTurn() throws Exception {
        // Creating the widget makes its provider start a service; that intent is taken from the
        // app's queue of started services and run with startId 1.
        int id = widgets.createWidget(BaiduNews41Widget.class, R.layout.widget_view41);
        ServiceController<NewsWidget41Service> service = Robolectric.buildService(NewsWidget41Service.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // Titles are "头条新闻" followed by a number n, and the site line must read "晚报" with the same
        // n; for example, 头条新闻3 pairs with 晚报3.
        String title = waitForText(id, R.id.widgetnews_title, "头条新闻");
        String n = title.substring("头条新闻".length());
        assertEquals("晚报" + n, text(id, R.id.widgetnews_site));
        // The page timer turns to the next headline.
        for (int i = 0; i < 120 && title.equals(text(id, R.id.widgetnews_title)); i++) {
            Thread.sleep(50);
        }
        assertTrue(text(id, R.id.widgetnews_title).startsWith("头条新闻"));
        assertTrue(!title.equals(text(id, R.id.widgetnews_title)));
        // Once the service is destroyed the title stops turning, so the title read after the view
        // is laid out is the last one shown.
        service.destroy();

        // The widget keeps the headline last shown; a tap on it opens its page.
        onScreen(id, 40);
        title = text(id, R.id.widgetnews_title);
        tap(id, R.id.widgetnews_title);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        // The text returned for the opened detail page must carry the tapped title as its JSON
        // title field.
        String shown = NewsDetailActivityTest.openedNews(open, title);
        assertTrue(shown, shown.contains("\"title\":\"" + title + "\""));
    }

    @Test
    public void withoutAHeadlineChannelTheWidgetAsksForTheHeadlinesByName() throws Exception {
        ((NavigateStore) NavigateManager.getInstance()).setNavigates(new ArrayList<NavigateItem>(Arrays.asList(
                new NavigateItem("2", "科技", 0))));
        int id = widgets.createWidget(BaiduNews41Widget.class, R.layout.widget_view41);
        ServiceController<NewsWidget41Service> service = Robolectric.buildService(NewsWidget41Service.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        assertTrue(waitForText(id, R.id.widgetnews_title, "头条新闻").startsWith("头条新闻"));
        service.destroy();
    }

    @Test
    public void theTwoItemWidgetPagesAndReloads() throws Exception {
        int id = widgets.createWidget(BaiduNews42Widget.class, R.layout.widget_view42);
        ServiceController<NewsWidget42Service> service = Robolectric.buildService(NewsWidget42Service.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The first page shows 1/3 with items 1 and 2 in the left and right slots, so a page holds
        // two items.
        waitForText(id, R.id.widget_show_page, "1/3");
        assertEquals("头条新闻1", text(id, R.id.widget_left_title));
        assertEquals("头条新闻2", text(id, R.id.widget_right_title));
        onScreen(id, 110);

        // Each tap on "next" starts the service with a new intent, which is run here with a rising
        // startId.
        tap(id, R.id.widget_next_icon);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertEquals("2/3", text(id, R.id.widget_show_page));
        assertEquals("头条新闻3", text(id, R.id.widget_left_title));
        tap(id, R.id.widget_next_icon);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        // The third page holds only the fifth item, so the right slot is hidden, which fits five
        // items at two per page.
        assertEquals("头条新闻5", text(id, R.id.widget_left_title));
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById(R.id.widget_rightnews_lay).getVisibility());

        // The refresh draws its progress as it starts; the start is read before the main looper runs
        // on, where a picture's load or the server's answer draws the widget again without it.
        tap(id, R.id.widget_refresh_btn);
        service.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 4);
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById(R.id.widget_refresh_progress_btn).getVisibility());
        // A null prefix waits for the refresh button to be visible again, meaning the refresh is
        // over; paging then starts again at 1/3.
        waitForText(id, R.id.widget_refresh_btn, null);
        assertEquals("1/3", text(id, R.id.widget_show_page));
        assertEquals("头条新闻1", text(id, R.id.widget_left_title));

        // A tap on the right-hand news opens its page.
        tap(id, R.id.widget_right_title);
        Intent open = shadowOf(app).getNextStartedActivity();
        // The right-hand slot opens the news with nid w2.
        assertEquals("w2", open.getStringExtra("nid"));
        String shown = NewsDetailActivityTest.openedNews(open, "头条新闻2");
        assertTrue(shown, shown.contains("\"title\":\"头条新闻2\""));
        service.destroy();
    }

    @Test
    public void theSearchWidgetOpensSearch() {
        // The search widget needs no service; a tap opens SmartNewsActivity, which, once set up
        // with that intent, starts SearchActivity.
        int id = widgets.createWidget(BaiduNews41SearchWidget.class, R.layout.widget_view41search);
        onScreen(id, 40);
        tap(id, R.id.news41searchlayout);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(SmartNewsActivity.class.getName(), home.getComponent().getClassName());
        SmartNewsActivity activity = Robolectric.buildActivity(SmartNewsActivity.class, home).setup().get();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Puts the widget on a home screen, as wide as the screen and as high as its provider's minimum (dp). */
    private void onScreen(int id, int heightDp) {
        // A plain Activity hosts the widget view so that layout gives it a real size; the height
        // turns dp into pixels by density, so 40 dp at density 1.5 gives 60 px.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(home);
        screen.addView(widgets.getViewFor(id), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                Math.round(heightDp * home.getResources().getDisplayMetrics().density)));
        home.setContentView(screen);
        // Idling the main looper runs the layout pass before the first tap.
        ShadowLooper.idleMainLooper();
    }

    /** A finger's tap on the widget's control, as last laid out on the home screen. */
    private void tap(int id, int viewId) {
        Touch.tap(widgets.getViewFor(id).findViewById(viewId));
    }

    private String text(int id, int viewId) {
        return ((TextView) widgets.getViewFor(id).findViewById(viewId)).getText().toString();
    }

    /** Waits for the view's text to start with the prefix (prefix null: for the view to be shown). */
    private String waitForText(int id, int viewId, String prefix) throws InterruptedException {
        // Up to 400 rounds of 50 ms, about 20 seconds; each round idles the main looper so posted
        // updates apply, then looks the view up again.
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            View view = widgets.getViewFor(id).findViewById(viewId);
            if (prefix == null ? view.getVisibility() == View.VISIBLE
                    : ((TextView) view).getText().toString().startsWith(prefix)) {
                return prefix == null ? null : ((TextView) view).getText().toString();
            }
            Thread.sleep(50);
        }
        // The message carries the prefix, which is null when the wait was for the view to become
        // visible.
        throw new AssertionError("not shown: " + prefix);
    }
}
