/*
 * Drives the radio preview list and the audio player screen under Robolectric against the
 * NewsServerRule server, checking list paging, item taps, play and pause, next, swipes, the
 * history list and the failure path of a single radio. Setup gives ShadowMediaPlayer a 60 second
 * clip for each of rd1 to rd12, creates RadioService by hand and registers its binder, so that the
 * screens' bindService reaches that same instance. List loads and player starts finish only after
 * background work and looper tasks, so every check of such a result goes through waitFor, which
 * sleeps and advances the main looper in turns. Teardown clears the RadioManager singleton and
 * then destroys the service, so no player or list carries into the next test.
 */
package com.baidu.news.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.model.RadioList.RadioModel;
import com.baidu.news.model.RadioTopic;
import com.baidu.news.ui.AudioPlayActivity;
import com.baidu.news.ui.RadioPreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The radio list of a topic from the news server, and the radio player over RadioService: its pages
 * of the playing list, pause, going on, the next radio and the history. Robolectric hands the bound
 * service's binder back as Android does for a service of the same process.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioScreensTest {

    /**
     * The rule serves the radio pages both screens request, so the row and page counts asserted
     * below follow from its data.
     */
    @Rule
    public final NewsServerRule newsServer = new NewsServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    private RadioService service;

    @Before
    public void radioService() {
        // The loop registers media for rd1 to rd12, the nids these tests play; a url with no
        // registered media info cannot be played by the shadow player.
        for (int i = 1; i <= 12; i++) {
            // MediaInfo(60000, 0) is a 60 000 ms clip that prepares with no delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://radio.news.example/rd" + i + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        // Only create() runs, which gives the instance whose player field waitForPlaying reads.
        service = Robolectric.buildService(RadioService.class, new Intent(app, RadioService.class)).create().get();
        // Without this mapping, RadioManager's bindService would never get a connection under
        // Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class),
                service.onBind(new Intent(app, RadioService.class)));
    }

    @After
    public void closeTheService() {
        // RadioManager is a process-wide singleton, so its state is torn down before the service
        // it is bound to.
        RadioManager.getInstance().destroy(app);
        service.onDestroy();
    }

    @Test
    public void theRadioListShowsTheServersRadiosPagesAndStartsOne() throws Exception {
        // The topic_name and sub_type extras choose which radio list the server returns.
        final RadioPreviewActivity preview = Robolectric.buildActivity(RadioPreviewActivity.class,
                new Intent(app, RadioPreviewActivity.class).putExtra("topic_name", "新闻电台").putExtra("sub_type", "r1"))
                .setup().get();
        final ListView list = (ListView) preview.findViewById(R.id.radio_preview_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Eleven rows are the ten radios of the first page plus the footer row that
                // clickFooter taps.
                return list.getAdapter().getCount() == 11;
            }
        });
        // Tapping the footer asks for the next page, which adds two radios: 12 radios plus the
        // footer make 13 rows.
        clickFooter(list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 13;
            }
        });
        // Index 11 is the twelfth radio, the last on the second page.
        assertEquals("周末读书时间", ((RadioModel) list.getAdapter().getItem(11)).getTitle());
        // the last page: no more to load
        assertEquals(View.GONE, list.getAdapter().getView(12, null, list).getVisibility());

        // Position 1 is the second radio, rd2; the null view goes to the click listener unchanged.
        list.performItemClick(null, 1, 1);
        // Robolectric records the started intent without launching the activity, so its extras can
        // be read here.
        Intent player = shadowOf(preview).getNextStartedActivity();
        assertEquals(AudioPlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("rd2", ((RadioModel) player.getSerializableExtra("audio_model")).getNid());
        assertEquals("新闻电台", ((RadioTopic) player.getParcelableExtra("audio_topic")).title);
        // A player started with from_preview set stops the radio when it is closed, as the player
        // test checks at its end.
        assertTrue(player.getBooleanExtra("from_preview", false));
    }

    @Test
    public void aTopicWithoutRadiosShowsTheRetryText() throws Exception {
        // Without a sub_type the request brings back no radios, and the screen shows its retry
        // text.
        final RadioPreviewActivity preview = Robolectric.buildActivity(RadioPreviewActivity.class,
                new Intent(app, RadioPreviewActivity.class).putExtra("topic_name", "无此电台")).setup().get();
        final TextView empty = (TextView) preview.findViewById(R.id.radio_preview_empty);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait is on the text, since it is set only once the empty load has come back.
                return preview.getString(R.string.common_error_retry).equals(empty.getText().toString());
            }
        });
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void thePlayerPagesPausesGoesOnPlaysTheNextAndShowsTheHistory() throws Exception {
        // The model carries channel ch1, so the player loads that channel's radios as its playing
        // list.
        RadioModel opened = new RadioModel();
        opened.setNid("rd1");
        opened.setTitle("国内要闻早报");
        opened.setChannel_id("ch1");
        opened.setMp3url("http://radio.news.example/rd1.mp3");
        Intent intent = new Intent(app, AudioPlayActivity.class).putExtra("audio_model", opened)
                .putExtra("audio_topic", new RadioTopic("新闻电台", "r1")).putExtra("from_preview", true);
        // The controller is kept so the test can later run pause, stop and destroy on the same
        // activity.
        ActivityController<AudioPlayActivity> controller = Robolectric.buildActivity(AudioPlayActivity.class, intent).setup();
        final AudioPlayActivity player = controller.get();
        final ViewPager pager = (ViewPager) player.findViewById(R.id.viewPagerAudioPlay);
        // the channel's radios become the playing list once the topic's list is there
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Ten pages are the first page of the channel's radios.
                return pager.getAdapter().getCount() == 10;
            }
        });
        // The opened radio rd1 starts without any tap.
        waitForPlaying("rd1");

        // pause, and go on
        View button = currentPage(pager).findViewById(R.id.txtPlayOrStopAudio);
        // The first click pauses at once, so isPlaying is false with no looper idling.
        button.performClick();
        assertFalse(RadioManager.getInstance().isPlaying());
        assertEquals("播放", ((TextView) button).getText().toString());
        // The second click resumes, and idle(400) lets the posted start run; the button is then
        // looked up again on the page shown.
        button.performClick();
        idle(400);
        assertTrue(RadioManager.getInstance().isPlaying());
        assertEquals("暂停", ((TextView) currentPage(pager).findViewById(R.id.txtPlayOrStopAudio)).getText().toString());

        // the next radio
        player.findViewById(R.id.txtPlayNextsIcon).performClick();
        // Next moves from rd1 to rd2, and after a short idle the pager has moved to item 1.
        waitForPlaying("rd2");
        idle(10);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("国际新闻速览", ((TextView) player.findViewById(R.id.txtAudioTitle)).getText().toString());

        // a swipe to the fourth page plays it once it settles
        pager.setCurrentItem(3, false);
        // The settle callback is fired by hand; playback follows only once the scroll state is
        // idle, and page 3 holds rd4.
        player.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        waitForPlaying("rd4");
        assertEquals("科技前沿播报", ((TextView) player.findViewById(R.id.txtAudioTitle)).getText().toString());

        // the history: the channel's radios; its next page grows the playing list; a tap plays one
        player.findViewById(R.id.txtShowRadioHistory).performClick();
        // The history list's rows are ten radios plus a footer, hence the minus one.
        idle(10);
        final ListView history = (ListView) player.findViewById(R.id.radio_history_list);
        assertEquals(10, history.getAdapter().getCount() - 1);
        // The history footer loads the channel's next page, which also adds an eleventh page to
        // the pager.
        clickFooter(history);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter().getCount() == 11;
            }
        });
        assertEquals(11, history.getAdapter().getCount() - 1);
        // Position 10 is the eleventh radio, rd11.
        history.performItemClick(null, 10, 10);
        waitForPlaying("rd11");
        idle(10);
        assertEquals("城市晚间新闻", ((TextView) player.findViewById(R.id.txtAudioTitle)).getText().toString());
        // The pager follows the history pick to page 10, and the history list is hidden again.
        assertEquals(10, pager.getCurrentItem());
        assertFalse(player.findViewById(R.id.radio_history_list).isShown());

        // leaving the player that the list opened stops the radio
        controller.pause().stop().destroy();
        // The controller has destroyed the player that the preview opened, so the radio is no
        // longer playing.
        assertFalse(RadioManager.getInstance().isPlaying());
    }

    @Test
    public void aSingleRadioThatCannotBeOpenedIsReportedWithoutTheListControls() throws Exception {
        String url = "http://radio.news.example/gone.mp3";
        // Any attempt to play this url now fails with an IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("404"));
        // With audio_url and audio_name instead of a model and topic, the player plays one radio.
        AudioPlayActivity player = Robolectric.buildActivity(AudioPlayActivity.class,
                new Intent(app, AudioPlayActivity.class).putExtra("audio_url", url).putExtra("audio_name", "一段录音"))
                .setup().get();
        assertEquals("一段录音", ((TextView) player.findViewById(R.id.txtAudioTitle)).getText().toString());
        // In this mode the history and next controls are hidden.
        assertEquals(View.GONE, player.findViewById(R.id.txtShowRadioHistory).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.txtPlayNextsIcon).getVisibility());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The failure is reported after the background open fails, so the toast is waited
                // for.
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(player.getString(R.string.radio_play_failed),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // The failed player is not kept.
        assertFalse(RadioManager.getInstance().hasPlayer());
    }

    /**
     * The pager also keeps pages beside the current one as children; the shown page is the one
     * whose left edge equals the pager's scrollX, e.g. page 1 at left 480 when scrollX is 480.
     */
    private static View currentPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return page;
            }
        }
        // Reached when no child lines up with scrollX, for instance before the first layout.
        throw new AssertionError("no page shown");
    }

    /**
     * The footer is the adapter's last position; a fresh footer view is made and clicked, which
     * works only if the adapter wires its click in getView.
     */
    private static void clickFooter(ListView list) {
        int footer = list.getAdapter().getCount() - 1;
        list.getAdapter().getView(footer, null, list).performClick();
    }

    private void waitForPlaying(final String nid) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both conditions must hold: playing alone could still be the previous radio.
                return RadioManager.getInstance().isPlaying() && DataSource.toDataSource(
                        "http://radio.news.example/" + nid + ".mp3").equals(shadowOf(service.player.mediaPlayer).getDataSource());
            }
        });
    }

    /**
     * The loop makes up to 400 rounds of a 50 ms sleep, which lets background threads run, and a
     * 10 ms looper idle, which runs what they posted: about 20 s at most.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            Thread.sleep(50);
            idle(10);
        }
        // A condition still false after the last round fails here with no message.
        assertTrue(condition.call());
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }
}
