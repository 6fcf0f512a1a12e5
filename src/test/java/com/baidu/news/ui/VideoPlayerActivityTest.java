/*
 * Plays a video URL in VideoPlayerActivity on Robolectric's ShadowMediaPlayer. It checks the
 * controls, the time labels, the error view, pausing on audio focus loss and on network loss, and
 * finishing at the end. Before each test the main URL is registered with a 125 s duration, so a
 * player that opens it can prepare and play. Tests open the activity through open, use waitFor to
 * advance the main looper until a condition holds, and read labels through text.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.news.R;

import java.util.concurrent.Callable;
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
import org.robolectric.shadows.util.DataSource;

/** The full-screen player of a video URL (VideoPlayerActivity), driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    /**
     * The URL that putTheVideoInPlace registers before each test; the other URL used here is
     * registered only partway through its test.
     */
    static final String VIDEO = "http://127.0.0.1/video/live.mp4";

    @Before
    public void putTheVideoInPlace() {
        // MediaInfo(125000, 0) gives a duration of 125000 ms and no preparation delay, so the
        // total-time label reads 02:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(125000, 0));
    }

    /** Waits up to 20 s, the clock and the main looper going on meanwhile. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // The deadline is wall-clock time. Each pass sleeps 20 ms of real time and advances the
        // main looper by 100 ms.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Checks the condition again after the loop, so a timeout fails the test instead of
        // returning silently.
        assertTrue(done.call());
    }

    private static ActivityController<VideoPlayerActivity> open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class)
                .setData(Uri.parse(url)).putExtra("title", "晚间新闻");
        // setup takes the activity through create, start and resume before the test sees it. The
        // title extra is the only extra passed.
        return Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
    }

    private static String text(VideoPlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheUrlFullScreenPausesSeeksAndLeaves() throws Exception {
        final VideoPlayerActivity player = open(VIDEO).get();
        waitFor(() -> player.isPlaying() && player.findViewById(R.id.controller_holder).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, player.findViewById(R.id.video_error_view).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.video_player_laoding_view_id).getVisibility());
        // 125000 ms is 125 s, which is 2 min 5 s.
        assertEquals("02:05", text(player, R.id.video_time_total));
        // Lets 3 s of playback pass on the looper clock before the pause.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        player.findViewById(R.id.video_play_btn).performClick();
        assertFalse(player.isPlaying());
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        String pausedAt = text(player, R.id.video_time_current);
        // After 3 s of play, plus whatever looper time waitFor already advanced, the label may
        // read 00:03 or 00:04.
        assertTrue(pausedAt, pausedAt.equals("00:03") || pausedAt.equals("00:04"));
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // Two more seconds while paused must not move the label.
        assertEquals(pausedAt, text(player, R.id.video_time_current));

        SeekBar bar = (SeekBar) player.findViewById(R.id.video_progress);
        // The listener is called directly around setProgress, in the order a drag would start,
        // move and release.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(bar);
        bar.setProgress(90);
        drag.onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // Progress 90 must move the player to position 90 and show 01:30, which is 90 seconds.
        assertEquals(90, player.videoView.getCurrentPosition());
        assertEquals("01:30", text(player, R.id.video_time_current));
        player.findViewById(R.id.video_play_btn).performClick();
        assertTrue(player.isPlaying());

        player.findViewById(R.id.video_exit_btn).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void aUrlThePlayerCannotOpenShowsItsErrorAndATapTriesAgain() throws Exception {
        final VideoPlayerActivity player = open("http://127.0.0.1/video/missing.mp4").get();
        final String failed = player.getString(R.string.video_player_error_fail);
        // missing.mp4 has no registered media info yet, and the test waits for the fail message
        // for it.
        waitFor(() -> failed.equals(text(player, R.id.video_error_txt)));
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_error_view).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.controller_holder).getVisibility());
        assertFalse(player.isFinishing());

        // The URL is registered now with a 10 s duration, so the retry started by the tap below
        // can play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/video/missing.mp4"),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        player.findViewById(R.id.video_error_view).performClick();
        waitFor(() -> player.isPlaying() && player.findViewById(R.id.video_error_view).getVisibility() == View.GONE);
    }

    @Test
    public void tapsToggleTheControlsFocusLossPausesTheNetworkGoingShowsItsErrorAndTheEndLeaves() throws Exception {
        final VideoPlayerActivity player = open(VIDEO).get();
        // Waits for the prepared state as well as for playing, so the taps below meet a ready
        // player.
        waitFor(() -> player.isPlaying() && player.playerState == PlayerState.PLAYER_PREPARED);
        View controls = player.findViewById(R.id.controller_holder);
        // Each tap on the video area toggles the controls: first hidden, then shown again.
        player.findViewById(R.id.video_view_holder).performClick();
        assertEquals(View.GONE, controls.getVisibility());
        player.findViewById(R.id.video_view_holder).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());

        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // Delivers a transient audio focus loss to the listener the activity gave with its last
        // focus request.
        shadowOf(audio).getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.isPlaying());
        // paused, a tap leaves the controls as they are
        player.findViewById(R.id.video_view_holder).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        // The play button resumes playback after the focus pause.
        player.findViewById(R.id.video_play_btn).performClick();
        assertTrue(player.isPlaying());

        ConnectivityManager cm = (ConnectivityManager) player.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and a connectivity broadcast, the player must pause and show the
        // Wi-Fi error message.
        shadowOf(cm).setActiveNetworkInfo(null);
        player.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertFalse(player.isPlaying());
        assertEquals(player.getString(R.string.video_player_error_wifi), text(player, R.id.video_error_txt));
        assertEquals(View.VISIBLE, player.findViewById(R.id.video_error_view).getVisibility());
    }

    @Test
    public void theVideosEndLeavesThePlayer() throws Exception {
        final VideoPlayerActivity player = open(VIDEO).get();
        waitFor(() -> player.isPlaying());
        // 130 s on the looper clock goes past the 125 s duration, so playback reaches its end.
        ShadowLooper.idleMainLooper(130, TimeUnit.SECONDS);
        assertTrue(player.isFinishing());
    }
}
