/*
 * Starts NewsHomeActivity against the server from NewsServerRule and reads the home screen back as
 * plain text. Each test polls: it sleeps 50 ms, runs the main looper's pending work, and gathers
 * every TextView text under the tab layout with collectTexts, and in the first test under the
 * pager too. The first test checks the tabs and a feed headline; the second stores a saved channel
 * list that cannot be read and expects the default channels.
 */
package com.baidu.news.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.storage2.PrefStoreProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The channel home: the server's channels as tabs, each over its own feed page. */
@RunWith(RobolectricTestRunner.class)
public class NewsHomeActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule();

    @Test
    public void startShowsTheServersChannelsAsTabsAndTheSelectedChannelsFeed() throws Exception {
        NewsHomeActivity activity = Robolectric.buildActivity(NewsHomeActivity.class).setup().get();
        List<String> texts = new ArrayList<String>();
        // Up to 400 passes of 50 ms, about 20 seconds; texts is rebuilt on each pass with the tab
        // texts first, so its leading entries are the tabs in order.
        for (int i = 0; i < 400 && !texts.contains("新芯片发布"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            texts.clear();
            collectTexts(activity.findViewById(R.id.home_main_layout_tab), texts);
            ViewPager pager = (ViewPager) activity.findViewById(R.id.home_main_layout_viewpager);
            // Once "科技" shows as a later tab and the pager is still on page 0, that tab's index is
            // selected, so its feed is built and its headline can appear.
            if (texts.indexOf("科技") > 0 && pager.getCurrentItem() == 0) {
                pager.setCurrentItem(texts.indexOf("科技"));
            }
            collectTexts(pager, texts);
        }
        // The server's subscribed channels, in its order (its recommended 体育 is no tab); then the feed.
        assertEquals(Arrays.asList("推荐", "科技"), texts.subList(0, 2));
        assertFalse(texts.contains("体育"));
        assertTrue(texts.toString(), texts.contains("新芯片发布"));
    }

    @Test
    public void aSavedChannelListThatCannotBeReadGivesWayToTheDefaultChannels() throws Exception {
        AppProcess.freshInstall();
        // The saved list is a single JSON object stored with version 2, committed before
        // AppProcess.restart so the values are in storage when the activity starts.
        PrefStoreProvider.getPrefStore().putString("navigation_default_items", "{\"name\":\"科技\"}");
        PrefStoreProvider.getPrefStore().putInt("key_nav_item_version", 2);
        PrefStoreProvider.getPrefStore().commit();
        AppProcess.restart();

        NewsHomeActivity activity = Robolectric.buildActivity(NewsHomeActivity.class).setup().get();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < 100 && !texts.contains("科技"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            texts.clear();
            collectTexts(activity.findViewById(R.id.home_main_layout_tab), texts);
        }
        // Clears storage ahead of the assertion, so the stored values are removed whether the
        // check passes or fails.
        AppProcess.freshInstall();
        assertTrue(texts.toString(), texts.contains("科技"));
    }

    /**
     * Depth-first walk that adds each TextView's text in child order; any other leaf view adds
     * nothing.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
