/*
 * Drives the full-screen on-demand video player under Robolectric the way a user would: playing,
 * pausing, seeking, hiding the controls and closing; failing on a bad URL and retrying; and
 * refusing to play without a network. Each test opens the activity through open, which fills the
 * intent extras the activity reads. Tests then either poll with waitFor, shared from
 * VideoPlayerActivityTest, or move the main looper's clock forward so timed UI work runs. The
 * @Before step registers VIDEO with ShadowMediaPlayer so the shadow player can prepare it. The
 * bad-URL test expects a source with no registered info to end in the failure text.
 */
package com.baidu.news.ui;

import static com.baidu.news.ui.VideoPlayerActivityTest.VIDEO;
import static com.baidu.news.ui.VideoPlayerActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.news.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The full-screen player of a news item's video (DemandVideoPlayActivity), driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class DemandVideoPlayActivityTest {

    @Before
    public void putTheVideoInPlace() {
        // MediaInfo takes a duration and a preparation delay, both in milliseconds: 125000 ms is 2
        // min 5 s, which is why the total-time label is expected to read "02:05", and 0 means
        // preparing completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(125000, 0));
    }

    private static DemandVideoPlayActivity open(String url) {
        // The four extras carry the URL, title, topic and news id under the keys the player reads;
        // every test that uses open gets the same title, topic and id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemandVideoPlayActivity.class)
                .putExtra("key_demand_video_url", url).putExtra("key_demand_video_title", "晚间新闻")
                .putExtra("key_demand_video_topic", "video").putExtra("key_demand_video_nid", "n1");
        // setup() runs create, start, postCreate and resume, so the player has begun loading by
        // the time this returns.
        return Robolectric.buildActivity(DemandVideoPlayActivity.class, intent).setup().get();
    }

    private static String text(DemandVideoPlayActivity player, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // ShadowToast.getLatestToast returns null when no toast was shown, so this fails with a
        // NullPointerException rather than returning an empty string.
        return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void playsTheVideoPausesSeeksHidesItsControlsAndCloses() throws Exception {
        final DemandVideoPlayActivity player = open(VIDEO);
        // Both conditions are needed, because the total-time label is only right once the shadow
        // player has prepared the 125000 ms source.
        waitFor(() -> player.isVideoPlaying() && "02:05".equals(text(player, R.id.demand_video_total_time_id)));
        View controls = player.findViewById(R.id.demand_video_controller_id);
        assertEquals(View.VISIBLE, controls.getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.demand_video_error_txt_id).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.demand_video_loading_progress_id).getVisibility());

        // the controls hide a while after play starts, a tap on the video shows them
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals(View.GONE, controls.getVisibility());
        player.findViewById(R.id.demand_video_bvideoview_rootview_id).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());

        player.findViewById(R.id.demand_video_play_id).performClick();
        assertFalse(player.isVideoPlaying());
        // Runs any UI update that is already queued, so the current-time label settles on the
        // point where playback paused.
        ShadowLooper.idleMainLooper();
        String pausedAt = text(player, R.id.demand_video_current_time_id);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Three more seconds must not move the label, because the position does not advance while
        // paused.
        assertEquals(pausedAt, text(player, R.id.demand_video_current_time_id));
        player.findViewById(R.id.demand_video_play_id).performClick();
        assertTrue(player.isVideoPlaying());

        SeekBar bar = (SeekBar) player.findViewById(R.id.demand_video_seekbar_id);
        // setProgress alone does not call onStopTrackingTouch. Calling the listener directly
        // copies the user lifting a finger off the thumb, and that is the point at which the
        // player seeks.
        bar.setProgress(100);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // 1.5 s lets the shadow player finish the seek and the loading indicator clear.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(player.videoView.getCurrentPosition() >= 100);
        assertEquals(View.GONE, player.findViewById(R.id.demand_video_loading_progress_id).getVisibility());

        player.findViewById(R.id.demand_video_close_id).performClick();
        // The close button finishes the activity rather than just stopping playback.
        assertTrue(player.isFinishing());
    }

    @Test
    public void aBadUrlShowsTheFailureAndATapTriesAgainNoUrlLeavesAtOnce() throws Exception {
        // No MediaInfo is registered for this URL, so preparing it fails and the error text
        // appears.
        final DemandVideoPlayActivity player = open("http://127.0.0.1/video/missing.mp4");
        final String failed = player.getString(R.string.video_player_error_fail);
        waitFor(() -> failed.equals(text(player, R.id.demand_video_error_txt_id)));
        assertEquals(View.VISIBLE, player.findViewById(R.id.demand_video_close_id).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.demand_video_controller_id).getVisibility());
        // Registering the same URL now, with a 10000 ms duration, means the retry started by the
        // tap below can prepare and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1/video/missing.mp4"),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        player.findViewById(R.id.demand_video_error_txt_id).performClick();
        waitFor(() -> player.isVideoPlaying()
                && player.findViewById(R.id.demand_video_error_txt_id).getVisibility() == View.GONE);

        // with no URL it says so and leaves (a finished onCreate is followed by no onResume)
        DemandVideoPlayActivity none = Robolectric.buildActivity(DemandVideoPlayActivity.class).create().get();
        // Lets the toast that the activity posts while leaving be shown before it is read.
        ShadowLooper.idleMainLooper();
        assertTrue(none.isFinishing());
        assertEquals(none.getString(R.string.live_video_play_fail), toast());
    }

    @Test
    public void withoutANetworkItShowsTheNetworkErrorAndPlaysNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity check in the player see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        DemandVideoPlayActivity player = open(VIDEO);
        // Checked straight after setup with no waiting, so the network error text is set during
        // startup.
        assertEquals(player.getString(R.string.video_player_error_wifi), text(player, R.id.demand_video_error_txt_id));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Two seconds later nothing has started playing.
        assertFalse(player.isVideoPlaying());
        ShadowLooper.idleMainLooper();
        // The no-connection toast is posted to the looper, hence the idle call just before this
        // check.
        assertEquals(player.getString(R.string.network_no_connection), toast());
    }
}
