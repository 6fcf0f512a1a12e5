package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.home.NewsHomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    @Test
    public void addRemoveAndDragChannelsAndTheHomeTabsFollowAfterRestart() throws Exception {
        AppProcess.freshInstall();
        ActivityController<NewsHomeActivity> home = Robolectric.buildActivity(NewsHomeActivity.class).setup();
        waitForTabs(home.get(), Arrays.asList("推荐", "科技", "财经", "体育", "汽车"));

        home.get().findViewById(R.id.all_channel_btn).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        ActivityController<ContentCustomActivity> editor = Robolectric.buildActivity(ContentCustomActivity.class, intent).setup();
        AdapterView<?> mine = (AdapterView<?>) editor.get().findViewById(R.id.topicgridview);
        AdapterView<?> suggested = (AdapterView<?>) editor.get().findViewById(R.id.channelgridview);

        // Long press 科技 to edit, lift, then tap 科技 and 汽车 to remove them.
        pressAndDrag(mine, "科技", null);
        cell(mine, "科技").performClick();
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        cell(mine, "汽车").performClick();
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Add 科技 back from the suggestions.
        View tech = cell(suggested, "科技");
        suggested.performItemClick(tech, suggested.getPositionForView(tech), 0);
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Drag 体育 onto 财经.
        pressAndDrag(mine, "体育", "财经");
        assertEquals(Arrays.asList("推荐", "体育", "财经", "科技"), texts(mine));

        editor.get().onBackPressed();
        editor.get().onBackPressed();
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("推荐", "体育", "财经", "科技"), texts(home.get().findViewById(R.id.home_main_layout_tab)));

        home.pause().stop().destroy();
        AppProcess.restart();
        NewsHomeActivity again = Robolectric.buildActivity(NewsHomeActivity.class).setup().get();
        waitForTabs(again, Arrays.asList("推荐", "体育", "财经", "科技"));
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("推荐", "体育", "财经", "科技"), texts(again.findViewById(R.id.home_main_layout_tab)));
    }

    @Test
    public void theFixedChannelIsNotPickedUpForDragging() throws Exception {
        AppProcess.freshInstall();
        NewsHomeActivity home = Robolectric.buildActivity(NewsHomeActivity.class).setup().get();
        waitForTabs(home, Arrays.asList("推荐", "科技", "财经", "体育", "汽车"));
        home.findViewById(R.id.all_channel_btn).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        ContentCustomActivity editor = Robolectric.buildActivity(ContentCustomActivity.class, intent).setup().get();
        AdapterView<?> mine = (AdapterView<?>) editor.findViewById(R.id.topicgridview);

        pressAndDrag(mine, "推荐", "财经");
        assertEquals(Arrays.asList("推荐", "科技", "财经", "体育", "汽车"), texts(mine));
    }

    /** The home fetches the server's channels as it starts. */
    private static void waitForTabs(NewsHomeActivity home, List<String> tabs) throws Exception {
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
        grid.getOnItemLongClickListener().onItemLongClick(grid, cell, position, position);
        ShadowLooper.idleMainLooper();
        if (to != null) {
            View target = cell(grid, to);
            touch(grid, MotionEvent.ACTION_MOVE, target.getLeft() + target.getWidth() / 2f, target.getTop() + target.getHeight() / 2f);
        }
        touch(grid, MotionEvent.ACTION_UP, 0, 0);
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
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
        throw new AssertionError(name + " not in " + texts(grid));
    }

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
