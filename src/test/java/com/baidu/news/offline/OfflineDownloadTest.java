/*
 * Drives the offline download end to end against a news server loaded from
 * /newsserver/offline.json. Channels are picked on OfflineManageActivity, the timer broadcast is
 * sent by hand, and runDownload starts and stops OfflineDownloadService itself while recording
 * each change of the notification text. Results are read back from FeedDao through cached, from
 * the home screen with the network off, and from the image loader's cached file. setUp turns Wi-Fi
 * on, switches the timer off and empties the tab caches, and a test that changes the channel
 * choice sets it back. Several static helpers are public because OfflineTimerTest reuses them.
 */
package com.baidu.news.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.Touch;
import com.baidu.news.ServerConfig;
import com.baidu.news.Touch;
import com.baidu.news.feedcache.FeedDao;
import com.baidu.news.home.NewsHomeActivity;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.model.News;
import com.baidu.news.offline.timer.OfflineTimerManager;
import com.baidu.news.offline.timer.OfflineTimerReceiver;
import com.baidu.news.offline.timer.OfflineTimerStore;
import com.baidu.news.ui.SettingActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Offline download: channels chosen on the offline screen are fetched from the news server and kept for reading. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {

    /**
     * Each test gets the fixture server; a test can stop it through server() to make requests
     * fail.
     */
    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/offline.json");

    private final Application app = RuntimeEnvironment.getApplication();

    /** On Wi-Fi, with the timer off and nothing downloaded (the app's stores outlive a test). */
    @Before
    public void setUp() throws InterruptedException {
        onWifiWithNothingDownloaded();
    }

    public static void onWifiWithNothingDownloaded() throws InterruptedException {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        ((OfflineTimerStore) OfflineTimerManager.getInstance()).setTimerEnabled(false);
        // Tabs 4, 6 and 8 are the ones the tests read through cached.
        for (String tab : new String[] {"4", "6", "8"}) {
            FeedDao.getInstance().deleteAllFeeds(tab);
            // Polls until selectNextFeeds returns null for the tab, giving up after about one
            // second.
            for (int i = 0; i < 40 && FeedDao.getInstance().selectNextFeeds(null, 1, tab) != null; i++) {
                Thread.sleep(25);
            }
        }
    }

    @Test
    public void chosenChannelsAreDownloadedForOfflineReading() throws Exception {
        OfflineManageActivity activity = Robolectric.buildActivity(OfflineManageActivity.class).setup().get();
        // The screen lists the channels; the first five are chosen until the user changes them.
        ListView list = (ListView) activity.findViewById(R.id.listTopicItems);
        // Taps the 本地 and 娱乐 rows and then the content option before the stored choice is read
        // back through OfflineUtils.
        tapRow(list, "本地");
        tapRow(list, "娱乐");
        Touch.tap(activity.findViewById(R.id.offline_content_txt_id));
        List<String> chosen = new ArrayList<String>();
        for (OfflineItem item : OfflineUtils.getOfflineItems(null)) {
            chosen.add(item.getTitle());
        }
        // After the taps the stored choice must be exactly 科技 then 财经, in that order.
        assertEquals("[科技, 财经]", chosen.toString());

        fireTimer();
        List<String> notes = runDownload();
        // The first recorded notification text is the in-progress one and the last is the finished
        // one.
        assertEquals(app.getString(R.string.offlineOnProgress), notes.get(0));
        assertEquals(app.getString(R.string.offlineFinished), notes.get(notes.size() - 1));
        // Tabs 8 and 6 hold the fixture's offline news; tab 4 stays empty, which cached reports as
        // an empty string once its retries run out.
        assertEquals("离线科技新闻", cached("8"));
        assertEquals("离线财经新闻", cached("6"));
        assertEquals("", cached("4"));

        // With the network off, the channel shows the downloaded news.
        newsServer.server().stop();
        // A negative type makes setNetwork clear the active network, so the app sees no
        // connection.
        setNetwork(-1);
        NewsHomeActivity home = Robolectric.buildActivity(NewsHomeActivity.class).setup().get();
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_main_layout_viewpager);
        List<String> texts = new ArrayList<String>();
        // Up to 400 rounds of 50 ms. Each round runs the main looper, clears texts so that text
        // from an earlier layout cannot end the loop, rereads the tab strip, moves the pager to
        // the 科技 tab once it appears, and then adds the pager's texts.
        for (int i = 0; i < 400 && !texts.contains("离线科技新闻"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            texts.clear();
            collectTexts(home.findViewById(R.id.home_main_layout_tab), texts);
            // indexOf is taken before the pager's texts are added, so it counts only the tab
            // strip's texts.
            if (texts.indexOf("科技") >= 0 && pager.getCurrentItem() != texts.indexOf("科技")) {
                pager.setCurrentItem(texts.indexOf("科技"));
            }
            collectTexts(pager, texts);
        }
        assertTrue(texts.toString(), texts.contains("离线科技新闻"));
    }

    @Test
    public void downloadedPicturesGoWithTheClearedCache() throws Exception {
        // Only the picture option is tapped, and the default channel choice stays as it is.
        Touch.tap(Robolectric.buildActivity(OfflineManageActivity.class).setup().get()
                .findViewById(R.id.offline_content_img_id));
        fireTimer();
        List<String> notes = runDownload();
        assertEquals(app.getString(R.string.offlineFinished), notes.get(notes.size() - 1));
        // Picture URLs sit beside the API path: the base URL with /api/ replaced by /, followed by
        // img/o1.png.
        String picture = newsServer.server().getBaseUrl().replace("/api/", "/") + "img/o1.png";
        File file = FrescoImageLoader.getInstance(app).getCachedFile(picture);
        assertTrue(picture, file != null && file.exists());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.empty_cache_item_bar).performClick();
        // Clearing goes through a confirmation dialog, and its OK button is tapped.
        Touch.tapOnceLaidOut(ShadowDialog.getLatestDialog().findViewById(R.id.ok_text_view));
        // Polls up to 400 times, 50 ms apart, running the looper each time, until the picture file
        // is gone.
        for (int i = 0; i < 400 && file.exists(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(file.exists());
    }

    @Test
    public void aFailedDownloadSaysSoAndTheNextTryDownloads() throws Exception {
        // With the server stopped every request fails, so the run ends with the failed text and
        // nothing is cached for tab 8.
        newsServer.server().stop();
        fireTimer();
        List<String> notes = runDownload();
        assertEquals(app.getString(R.string.offlineFailed), notes.get(notes.size() - 1));
        assertEquals("", cached("8"));

        NewsServer again = NewsServer.start(getClass().getResourceAsStream("/newsserver/offline.json"));
        try {
            // Setting the server property to the new base URL and running initEnvironment again
            // points the app at the fresh server.
            System.setProperty(ServerConfig.SERVER_PROPERTY, again.getBaseUrl());
            ServerConfig.initEnvironment();
            fireTimer();
            notes = runDownload();
            assertEquals(app.getString(R.string.offlineFinished), notes.get(notes.size() - 1));
            assertEquals("离线科技新闻", cached("8"));
        } finally {
            // Stopped in finally so that a failed assertion does not leave this server running.
            again.stop();
        }
    }

    @Test
    public void theChosenChannelsShowWhenTheScreenOpensAgain() throws Exception {
        // Toggles 本地 on one screen, then opens a second screen to see what choice it shows.
        tapRow((ListView) Robolectric.buildActivity(OfflineManageActivity.class).setup().get()
                .findViewById(R.id.listTopicItems), "本地");
        ListView list = (ListView) Robolectric.buildActivity(OfflineManageActivity.class).setup().get()
                .findViewById(R.id.listTopicItems);
        List<String> checked = new ArrayList<String>();
        // Only rows that have a checked box count; a row without chxItem is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.chxItem) != null && ((CheckBox) row.findViewById(R.id.chxItem)).isChecked()) {
                checked.add(((TextView) row.findViewById(R.id.topicName)).getText().toString());
            }
        }
        List<String> chosen = new ArrayList<String>();
        for (OfflineItem item : OfflineUtils.getOfflineItems(null)) {
            chosen.add(item.getTitle());
        }
        assertFalse(checked.contains("本地"));
        // The checked rows must match the stored choice in the same order.
        assertEquals(chosen, checked);
        // the choice outlives the test: the default comes back
        tapRow(list, "本地");
    }

    @Test
    public void aTimerFiringOnAMobileNetworkDownloadsNothing() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        fireTimer();
        // On a mobile network the timer broadcast neither starts a service nor creates
        // OfflineManager.
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(OfflineManager.isCreated());
    }

    @Test
    public void releasingTheManagerUnbindsItFromTheService() throws Exception {
        fireTimer();
        // Firing the timer leaves exactly one bound connection, and release must remove it.
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        OfflineManager.getInstance(null).release();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        // The download that was started is still run to its end.
        runDownload();
    }

    /** The timer's broadcast, as its alarm sends it. */
    private void fireTimer() {
        OfflineTimerStore timers = (OfflineTimerStore) OfflineTimerManager.getInstance();
        // The timer is enabled before the broadcast, and the first stored time goes out as
        // key_timer_time; an empty timer list would throw here.
        timers.setTimerEnabled(true);
        String time = timers.getTimers().get(0);
        Intent alarm = new Intent(app, OfflineTimerReceiver.class).setAction("com.baidu.news.action.TIMER_START")
                .putExtra("key_timer_time", time);
        new OfflineTimerReceiver().onReceive(app, alarm);
    }

    /**
     * Plays the system's part for the offline service: delivers each start the app asks for until
     * the service stops itself. Returns the texts of the offline notification as it changed.
     */
    public static List<String> runDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> notes = new ArrayList<String>();
        ServiceController<OfflineDownloadService> service = null;
        // Up to 1200 rounds of 25 ms, about 30 seconds. Each round delivers one pending start,
        // records the notification text if it changed, and ends the loop once a stop is requested.
        for (int i = 0; i < 1200; i++) {
            Intent start = shadowApp.getNextStartedService();
            if (start != null) {
                // The service is created on the first start only; each later start goes to the
                // same instance, with i as its start id.
                if (service == null) {
                    service = Robolectric.buildService(OfflineDownloadService.class, start).create();
                }
                service.withIntent(start).startCommand(0, i);
            }
            // Notification id 0 is the one this helper reads the offline text from.
            Notification note = shadowOf(nm).getNotification(0);
            String text = note == null ? null : String.valueOf(note.extras.getCharSequence(Notification.EXTRA_TEXT));
            // Only changes are recorded, so repeated identical texts collapse into one entry.
            if (text != null && (notes.isEmpty() || !text.equals(notes.get(notes.size() - 1)))) {
                notes.add(text);
            }
            // A stop request is checked only once a service exists; destroy then ends it, and the
            // texts gathered so far are returned.
            if (service != null && shadowApp.getNextStoppedService() != null) {
                service.destroy();
                return notes;
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        // Reaching the round limit fails with the texts seen so far.
        throw new AssertionError("the offline download did not end: " + notes);
    }

    /** The newest news kept for the channel (the cache is written off the main thread). */
    public static String cached(String tabId) throws InterruptedException {
        // Up to 60 tries, 50 ms apart, about 3 seconds; the first of up to 20 news items is taken,
        // and an empty string is returned if the tab stays empty.
        for (int i = 0; i < 60; i++) {
            ArrayList<News> news = FeedDao.getInstance().selectNextFeeds(null, 20, tabId);
            if (news != null) {
                return news.get(0).title;
            }
            Thread.sleep(50);
        }
        return "";
    }

    public static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network; any other type becomes a connected network of
        // that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Collects texts depth first in child order; a TextView's text is taken and its own children
     * are not visited.
     */
    public static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void tapRow(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = (TextView) row.findViewById(R.id.topicName);
            if (title != null && name.equals(title.getText().toString())) {
                // getChildAt counts only the rows on screen, so the first visible position is
                // added to get the adapter position.
                int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // A row that is not on screen fails the test.
        throw new AssertionError("no row " + name);
    }
}
