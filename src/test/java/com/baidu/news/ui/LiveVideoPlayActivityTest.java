/*
 * Robolectric tests of LiveVideoPlayActivity. Before each test, ShadowMediaPlayer gets three
 * sources: VIDEO from VideoPlayerActivityTest at 5000 ms, PART2 at 8000 ms and STREAM at 600000
 * ms. live(status) builds one LiveVideoInfo that holds both a stream URL and two recorded parts,
 * so the status alone decides which path the player takes. In these tests "4" plays the parts, "2"
 * plays the stream and "7" fails. Tests poll with waitFor and advance the main looper to drive
 * playback, the UI timers and finishing.
 */
package com.baidu.news.ui;

import static com.baidu.news.ui.VideoPlayerActivityTest.VIDEO;
import static com.baidu.news.ui.VideoPlayerActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.model.LiveVideoInfo;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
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

/** A live's player (LiveVideoPlayActivity): a live stream or a recorded live, and where it was shot. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoPlayActivityTest {

    static final String PART2 = "http://127.0.0.1/video/part2.mp4";
    static final String STREAM = "http://127.0.0.1/live/l1.m3u8";

    @Before
    public void putTheVideosInPlace() {
        // MediaInfo(duration, preparation delay) in milliseconds: each source is 5000, 8000 or
        // 600000 ms long and prepares with no delay. Each URL the activity sets must be registered
        // here first.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PART2), new ShadowMediaPlayer.MediaInfo(8000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(600000, 0));
    }

    /**
     * The location fields give the place text shown in the toast; the latitude and longitude are
     * strings here.
     */
    private static LiveVideoInfo live(String status) {
        LiveVideoInfo info = new LiveVideoInfo();
        info.id = "l1";
        info.status = status;
        info.liveUrl = STREAM;
        info.videoUrls = new String[] {VIDEO, PART2};
        info.location = "北京市海淀区";
        info.latitude = "39.98";
        info.longitude = "116.31";
        return info;
    }

    private static LiveVideoPlayActivity open(LiveVideoInfo info) {
        // Both extras are read under these key names, so the names must match the activity's.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveVideoPlayActivity.class)
                .putExtra("key_live_video_info", info).putExtra("key_live_video_title", "我的直播");
        return Robolectric.buildActivity(LiveVideoPlayActivity.class, intent).setup().get();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void aRecordedLivePlaysItsPartsInTurnShowsItsPlaceAndClosesAtTheEnd() throws Exception {
        final LiveVideoPlayActivity player = open(live("4"));
        // Waits until playback has started and the location toast has been shown.
        waitFor(() -> player.isVideoPlaying() && ShadowToast.getLatestToast() != null);
        assertEquals("直播地点：北京市海淀区", toast());
        assertEquals(View.VISIBLE, player.findViewById(R.id.live_video_controller_id).getVisibility());
        // The 5000 ms of the first part show as 00:05.
        assertEquals("00:05", ((TextView) player.findViewById(R.id.live_video_total_time_id)).getText().toString());

        // the first part ends, the second plays
        waitFor(() -> player.isVideoPlaying() && player.videoView.getDuration() == 8);
        assertFalse(player.isFinishing());
        // Nine seconds covers the whole 8-second second part; with no part left, the player
        // finishes.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertTrue(player.isFinishing());
    }

    @Test
    public void aLiveStreamPlaysWithoutTheSeekBarAndATapShowsAndHidesTheCloseButton() throws Exception {
        final LiveVideoPlayActivity player = open(live("2"));
        waitFor(() -> player.isVideoPlaying());
        // A stream has no seek bar, so the controller stays hidden.
        assertEquals(View.GONE, player.findViewById(R.id.live_video_controller_id).getVisibility());
        View close = player.findViewById(R.id.live_video_close_id);
        assertEquals(View.VISIBLE, close.getVisibility());
        // Six seconds of looper time are enough for the close button to hide itself.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(View.GONE, close.getVisibility());
        // The gesture listener is called directly with a null event, which works only while its
        // single-tap handling does not read the event.
        new GestureListener(player).onSingleTapConfirmed(null);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aVideoThePlayerPausedIsClosedWhenThePageGoesToTheBackground() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveVideoPlayActivity.class)
                .putExtra("key_live_video_info", live("4")).putExtra("key_live_video_title", "我的直播");
        // The controller is kept so that the page can later be paused through its lifecycle.
        ActivityController<LiveVideoPlayActivity> page = Robolectric.buildActivity(LiveVideoPlayActivity.class, intent).setup();
        final LiveVideoPlayActivity player = page.get();
        waitFor(() -> player.isVideoPlaying());
        // The play button toggles playback, so this click pauses it.
        player.findViewById(R.id.live_video_play_id).performClick();
        assertFalse(player.isVideoPlaying());
        page.pause();
        // a closed stream has no duration
        assertEquals(0, player.videoView.getDuration());
    }

    @Test
    public void aLiveThatCannotPlaySaysWhyAndCloses() {
        // Only create() runs, with no title extra, so the failure must be found while the activity
        // is created.
        LiveVideoInfo converting = live("7");
        LiveVideoPlayActivity player = Robolectric.buildActivity(LiveVideoPlayActivity.class,
                new Intent().putExtra("key_live_video_info", converting)).create().get();
        ShadowLooper.idleMainLooper();
        // Status "7" fails at once: the page finishes and gives the convert-failure message.
        assertTrue(player.isFinishing());
        assertEquals(player.getString(R.string.live_video_play_fail_convert), toast());

        LiveVideoInfo noParts = live("4");
        // A recorded live with no parts fails with the general play-failure message instead.
        noParts.videoUrls = new String[0];
        player = Robolectric.buildActivity(LiveVideoPlayActivity.class,
                new Intent().putExtra("key_live_video_info", noParts)).create().get();
        ShadowLooper.idleMainLooper();
        assertTrue(player.isFinishing());
        assertEquals(player.getString(R.string.live_video_play_fail), toast());
    }
}
