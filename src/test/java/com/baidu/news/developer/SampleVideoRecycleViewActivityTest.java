/*
 * Plays a video inside a RecyclerView row of the debug screen's sample list, which is opened from
 * the list-play button on the third tab, and checks pause, full screen and the return to the row.
 * Before each test ShadowMediaPlayer learns that the first row's address holds a 60 s video, so
 * the player can prepare under Robolectric. After each test the static mobile-network confirmation
 * is cleared. Orientation changes are applied by setting Robolectric qualifiers and handing the
 * new configuration to the activity controller, the way a rotating device would.
 */
package com.baidu.news.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.TestNewsApplication;
import com.baidu.news.developer.video.SampleVideoRecycleViewActivity;
import com.baidu.news.videoplayer.AbsVideoPlayer;
import com.baidu.news.videoplayer.PlayerConfig;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The debug screen's list of videos that play in their row, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestNewsApplication.class)
public class SampleVideoRecycleViewActivityTest {

    @Before
    public void putTheFirstVideoInPlace() {
        // MediaInfo(60000, 0) gives a duration of 60000 ms and a preparation delay of 0 ms, so
        // preparing completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://baobab.wandoujia.com/api/v1/playUrl?vid=9502&editionType=normal"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void forgetMobileNetworkGoAhead() {
        // wifiAutoPlayConfirmed is a static field and outlives the test; resetting it means the
        // next test meets the mobile-network question again.
        PlayerConfig.wifiAutoPlayConfirmed = false;
    }

    @Test
    public void aTappedRowPlaysInItPausesGoesFullScreenAndBackPutsItInTheRowAgain() {
        DebugMainActivity debug = Robolectric.buildActivity(DebugMainActivity.class).setup().get();
        TabHost tabs = (TabHost) debug.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(2);
        // find is the helper from DebugMainActivityTest; this button starts the sample list, and
        // its intent builds the activity next.
        DebugMainActivityTest.find(tabs.getCurrentView(), "列表播放").performClick();
        Intent started = Shadows.shadowOf(debug).getNextStartedActivity();
        ActivityController<SampleVideoRecycleViewActivity> controller =
                Robolectric.buildActivity(SampleVideoRecycleViewActivity.class, started).setup();
        SampleVideoRecycleViewActivity list = controller.get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.act_recycle_super_video_recycleview);
        // The first row laid out, which is the one whose address the setup registered.
        View row = rows.getChildAt(0);

        // The tapped row takes the player in place of its play button.
        row.findViewById(R.id.adapter_player_control).performClick();
        ViewGroup holder = (ViewGroup) row.findViewById(R.id.adapter_super_video);
        // The player is the holder's first child after the tap, and the later asserts compare its
        // parent with this holder.
        AbsVideoPlayer player = (AbsVideoPlayer) holder.getChildAt(0);
        assertEquals(View.GONE, row.findViewById(R.id.sample_video_play).getVisibility());
        // On a mobile network the player asks first; the user goes on and the video plays.
        list.findViewById(com.baidu.news.videoplayer.R.Ids.tv_player_continue).performClick();
        // 2500 ms of looper time moves playback far enough that the time label shows 00:02, since
        // 2.5 s in whole seconds is 2.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertTrue(player.isPlaying());
        assertEquals("00:02", ((TextView) list.findViewById(com.baidu.news.videoplayer.R.Ids.tv_video_currentTime)).getText().toString());

        list.findViewById(com.baidu.news.videoplayer.R.Ids.iv_center_play).performClick();
        assertFalse(player.isPlaying());

        // Full screen takes the player out of the row; back returns to portrait and to the row.
        list.findViewById(com.baidu.news.videoplayer.R.Ids.iv_player_fullscreen).performClick();
        // Landscape is only requested here; the qualifiers and configuration change that follow
        // stand in for the device actually turning.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, list.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(list.getResources().getConfiguration());
        // In full screen the player sits elsewhere in the window, no longer in the row's holder.
        assertFalse(player.getParent() == holder);
        list.onBackPressed();
        // Back leaves full screen first instead of closing the list.
        assertFalse(list.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, list.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(list.getResources().getConfiguration());
        // The same player instance returns to the same holder.
        assertSame(holder, player.getParent());
    }
}
