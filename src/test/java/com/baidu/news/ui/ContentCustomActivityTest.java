/*
 * Tests the channel editor (ContentCustomActivity) opened from the home's plus button, against the
 * news server that the rule sets up from the channels resource. The tests drive the editor's grids
 * with long clicks and synthetic touch events, checking tab order by reading the visible texts of
 * each grid or tab strip. One test restarts the process and goes through the start screens,
 * waiting for the channel configuration event on the default EventBus before it checks that the
 * edits were kept. The After method clears saved state between tests.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.Start;
import com.baidu.news.channel.NavigateItemsEvent;
import com.baidu.news.home.NewsHomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The channel editor, opened from the home's plus: the home's tabs follow its changes. */
@RunWith(RobolectricTestRunner.class)
public class ContentCustomActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/channels.json");

    @After
    public void leaveNothingSaved() throws Exception {
        AppProcess.freshInstall();
    }

    /** Tells when the server's channel configuration (getdefaultconf) has come. */
    public static class DefaultConfigWatch {
        /**
         * The flag is volatile because the subscriber may run on the posting thread while the test
         * loop reads it.
         */
        volatile boolean came;

        @Subscribe
        public void onEvent(NavigateItemsEvent event) {
            came = true;
        }
    }

    @Test
    public void addRemoveAndDragChannelsAndTheHomeTabsFollowAfterRestart() throws Exception {
        // Starts from a fresh install so that the tabs are the server's default subscribed
        // channels.
        AppProcess.freshInstall();
        ActivityController<NewsHomeActivity> home = Robolectric.buildActivity(NewsHomeActivity.class).setup();
        // A first start: the server's subscribed channels are the tabs, its recommended ones suggested.
        waitForTabs(home.get(), Arrays.asList("推荐", "科技", "财经"));

        home.get().findViewById(R.id.all_channel_btn).performClick();
        // The plus button only records the editor's intent, so the editor is built from it by
        // hand.
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        ActivityController<ContentCustomActivity> editor = Robolectric.buildActivity(ContentCustomActivity.class, intent).setup();
        AdapterView<?> mine = (AdapterView<?>) editor.get().findViewById(R.id.topicgridview);
        AdapterView<?> suggested = (AdapterView<?>) editor.get().findViewById(R.id.channelgridview);
        assertEquals(Arrays.asList("体育", "汽车"), texts(suggested));

        // Long press 科技 to edit, lift, then tap 科技 to remove it.
        pressAndDrag(mine, "科技", null);
        cell(mine, "科技").performClick();
        // Advances the main looper clock 400 ms so that delayed work from the removal can run.
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Add 体育 from the suggestions.
        View sports = cell(suggested, "体育");
        suggested.performItemClick(sports, suggested.getPositionForView(sports), 0);
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Drag 体育 onto 财经.
        pressAndDrag(mine, "体育", "财经");
        // Removing 科技 gives 推荐, 财经. Adding 体育 gives 推荐, 财经, 体育. Dragging 体育 onto 财经 then gives 推荐,
        // 体育, 财经.
        assertEquals(Arrays.asList("推荐", "体育", "财经"), texts(mine));

        editor.get().onBackPressed();
        editor.get().onBackPressed();
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // After leaving the editor and 1 s of looper time, the home tab strip must show the edited
        // order.
        assertEquals(Arrays.asList("推荐", "体育", "财经"), texts(home.get().findViewById(R.id.home_main_layout_tab)));

        // The program starts again through its start screens; the main screen's startup work, 2 s
        // on, fetches the server's channel configuration. The 频道 tab keeps the edited channels.
        home.pause().stop().destroy();
        AppProcess.restart();
        DefaultConfigWatch config = new DefaultConfigWatch();
        // Registered before the start screens run so that the configuration event cannot come
        // before the watcher is listening.
        EventBus.getDefault().register(config);
        try {
            Activity main = Start.throughTheStartScreens();
            assertEquals(SmartNewsActivity.class, main.getClass());
            ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.home_sliding_tab)).getChildAt(0);
            // The third tab, at index 2, must be the 频道 tab.
            assertEquals("频道", ((TextView) tabs.getChildAt(2)).getText().toString());
            tabs.getChildAt(2).performClick();
            // Advances 2 s so that the main screen's delayed startup work is due.
            ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
            // Waits up to about 20 s for the configuration event.
            for (int i = 0; i < 400 && !config.came; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(config.came);
            ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
            ViewPager pager = (ViewPager) main.findViewById(R.id.home_viewpager);
            // Reads the view of the fragment shown by the pager's current page, which is the 频道
            // page opened above.
            View channels = ((HomeNavAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
            assertEquals(Arrays.asList("推荐", "体育", "财经"), texts(channels.findViewById(R.id.home_main_layout_tab)));
        } finally {
            EventBus.getDefault().unregister(config);
        }
    }

    @Test
    public void theFixedChannelIsNotPickedUpForDragging() throws Exception {
        AppProcess.freshInstall();
        NewsHomeActivity home = Robolectric.buildActivity(NewsHomeActivity.class).setup().get();
        waitForTabs(home, Arrays.asList("推荐", "科技", "财经"));
        home.findViewById(R.id.all_channel_btn).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ContentCustomActivity editor = Robolectric.buildActivity(ContentCustomActivity.class, intent).setup().get();
        AdapterView<?> mine = (AdapterView<?>) editor.findViewById(R.id.topicgridview);

        // 推荐 is the fixed channel, so pressing it and dragging it onto 财经 must leave the order
        // unchanged.
        pressAndDrag(mine, "推荐", "财经");
        assertEquals(Arrays.asList("推荐", "科技", "财经"), texts(mine));
    }

    /** The home fetches the server's channels as it starts. */
    private static void waitForTabs(NewsHomeActivity home, List<String> tabs) throws Exception {
        // Waits up to 300 × 50 ms, about 15 s, for the tab strip to match the expected list
        // exactly, in order.
        for (int i = 0; i < 300 && !tabs.equals(texts(home.findViewById(R.id.home_main_layout_tab))); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(tabs, texts(home.findViewById(R.id.home_main_layout_tab)));
    }

    /** Long press on a cell, move over the target cell (if any), lift. */
    private static void pressAndDrag(AdapterView<?> grid, String from, String to) {
        View cell = cell(grid, from);
        int position = grid.getPositionForView(cell);
        // Calls the grid's long-click listener directly, passing the cell's position as both
        // position and id.
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, position, position);
        ShadowLooper.idleMainLooper();
        if (to != null) {
            View target = cell(grid, to);
            // Moves to the centre of the target cell.
            touch(grid, MotionEvent.ACTION_MOVE, target.getLeft() + target.getWidth() / 2f, target.getTop() + target.getHeight() / 2f);
        }
        // The lift ends the gesture; without a target, the press alone is released.
        touch(grid, MotionEvent.ACTION_UP, 0, 0);
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event is recycled after dispatch, since obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static View cell(AdapterView<?> grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(name)) {
                return grid.getChildAt(i);
            }
        }
        // The error message lists the texts the grid shows, to help find the missing cell.
        throw new AssertionError(name + " not in " + texts(grid));
    }

    /**
     * Keeps only visible TextViews with non-empty text. Unlike collect, the visibility check
     * applies only to TextViews, so hidden groups are still searched.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView) {
            if (view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
