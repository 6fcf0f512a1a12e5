/*
 * Tests the chosen feed shown first by the home activity, run against the news server that the
 * rule sets up. The first test checks the list order from the server and that asking for a
 * further, empty page adds no duplicates. The second test watches TitleBarRefreshEvent on the
 * default EventBus so it can confirm that a pull-to-refresh ends with the spinner off. The third
 * test stops the server so it can check the network toast and the empty feed. Shared helpers find
 * the ChosenFragment through nested fragment managers, read the latest toast and gather visible
 * texts.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.chosen.ChosenNewsManager;
import com.baidu.news.events.TitleBarRefreshEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The chosen feed, the first page of the home with the bottom navigation. */
@RunWith(RobolectricTestRunner.class)
public class ChosenFragmentTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/channels.json");

    @After
    public void leaveNothingSaved() throws Exception {
        // Resets stored data so the next test does not see news or settings saved by this one.
        AppProcess.freshInstall();
    }

    @Test
    public void theChosenFeedListsTheServersChosenNews() throws Exception {
        SmartNewsActivity home = Robolectric.buildActivity(SmartNewsActivity.class).setup().get();
        List<String> texts = new ArrayList<String>();
        // The text list is rebuilt on each pass, so a stale list cannot end the wait. The loop
        // stops once the later headline appears, or after about 20 s.
        for (int i = 0; i < 400 && !texts.contains("新芯片发布"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            texts.clear();
            collect(home.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains("股市小幅上涨"));
        // Both headlines must be shown, with 股市小幅上涨 above 新芯片发布 in the collected order.
        assertTrue(texts.toString(), texts.indexOf("股市小幅上涨") < texts.indexOf("新芯片发布"));

        // the feed's end asks the next page after its last news (as it does while the server has
        // more): there is none, so each news stays listed once
        ChosenFragment feed = chosenFeed(home.getSupportFragmentManager());
        int shown = feed.getNewsItems().size();
        // The last item's pullTime is passed as the cursor for the next page, and the call must
        // return true for the test to go on.
        assertTrue(feed.chosenManager.loadNextPage(feed.getNewsItems().get(shown - 1).pullTime, 0));
        // Waits, for up to about 20 s, until the manager reports that it is no longer loading.
        for (int i = 0; i < 400 && feed.chosenManager.isLoading(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(feed.chosenManager.isLoading());
        // An unchanged count shows that the empty next page appended nothing and repeated no news.
        assertEquals(shown, feed.getNewsItems().size());
    }

    /** Notes whether the title bar of each tab was last told to show its refresh spinner. */
    public static class SpinnerWatch {
        /**
         * With EventBus's default delivery the subscriber runs on the posting thread, which need
         * not be the test thread, so a concurrent map is used.
         */
        final Map<String, Boolean> refreshing = new ConcurrentHashMap<String, Boolean>();

        @Subscribe
        public void onEvent(TitleBarRefreshEvent event) {
            // Only the latest state per tab tag is kept: a later event overwrites an earlier one
            // for the same tag.
            refreshing.put(event.tag, event.refreshing);
        }
    }

    @Test
    public void aFinishedRefreshLeavesNoRefreshShowing() throws Exception {
        SpinnerWatch watch = new SpinnerWatch();
        // The watcher is registered before the activity starts so that no event is missed. The
        // finally block unregisters it so it does not stay on the shared default bus.
        EventBus.getDefault().register(watch);
        try {
            SmartNewsActivity home = Robolectric.buildActivity(SmartNewsActivity.class).setup().get();
            ChosenFragment feed = chosenFeed(home.getSupportFragmentManager());
            // Waits until the first load has filled the feed, so the refresh below starts from a
            // listed feed.
            for (int i = 0; i < 400 && feed.getNewsItems().isEmpty(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // the user pulls the feed down, and the refresh comes back
            feed.startRefreshing();
            // A fixed 40 rounds of 50 ms, about 2 s, is allowed for the refresh to come back.
            // There is no condition to wait on here.
            for (int i = 0; i < 40; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertFalse(feed.getPullToRefreshRecycleView().isRefreshing());
            // The last event for this feed's tag must have turned the spinner off.
            assertEquals(Boolean.FALSE, watch.refreshing.get(feed.getUniqueTag()));
            // a second start shows the stored news at once
            home = Robolectric.buildActivity(SmartNewsActivity.class).setup().get();
            assertFalse(chosenFeed(home.getSupportFragmentManager()).getNewsItems().isEmpty());
            assertEquals(Boolean.FALSE, watch.refreshing.get(feed.getUniqueTag()));
        } finally {
            EventBus.getDefault().unregister(watch);
        }
    }

    /**
     * Searches depth first through each fragment and its child fragment manager, and returns the
     * first ChosenFragment found, or null when there is none.
     */
    private static ChosenFragment chosenFeed(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            ChosenFragment found = fragment instanceof ChosenFragment ? (ChosenFragment) fragment
                    : chosenFeed(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aServerThatCannotBeReachedLeavesTheFeedEmptyWithTheNetworkMessage() throws Exception {
        // a new process: the chosen news manager keeps what an earlier test loaded
        Field manager = ChosenNewsManager.class.getDeclaredField("instance");
        manager.setAccessible(true);
        manager.set(null, null);
        // The server is stopped before the activity starts, so the feed's very first request
        // fails.
        newsServer.server().stop();
        SmartNewsActivity home = Robolectric.buildActivity(SmartNewsActivity.class).setup().get();
        String message = home.getString(R.string.network_exception);
        // Waits up to 300 × 50 ms, about 15 s, for the network message to become the latest toast.
        for (int i = 0; i < 300 && !message.equals(toast()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(message, toast());
        List<String> texts = new ArrayList<String>();
        collect(home.getWindow().getDecorView(), texts);
        // The feed must not list news from the server, since none could be fetched.
        assertFalse(texts.toString(), texts.contains("股市小幅上涨"));
    }

    /**
     * Returns the text of the most recent toast, or null if no toast has been shown.
     */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * Gathers the texts of visible TextViews in depth-first order. A view that is not VISIBLE is
     * skipped together with its whole subtree.
     */
    static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        } else if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
