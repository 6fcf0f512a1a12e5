package com.baidu.news.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.home.NewsHomeActivity;
import com.baidu.news.ui.TabFragmentAdapter;
import com.baidu.news.ui.mutevideo.MuteVideoView;
import com.baidu.news.video.ShortVideoDetailActivity;
import com.baidu.news.videoplayer.PlayerConfig;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The video channel (cate 103), driven as a user does, against the news server stand-in. The
 * autoplay test runs last: the list's load of a next page, begun when it stops, outlives the test. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VideoChannelFeedFragmentTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/video.json");

    private NewsHomeActivity home;
    private ActivityController<NewsHomeActivity> homeController;

    /** The videos of video.json as the media player finds them: v4's address can't be opened. */
    @Before
    public void putTheVideosInPlace() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file:///v1.mp4"), new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file:///v2.mp4"), new ShadowMediaPlayer.MediaInfo(40000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file:///v3.mp4"), new ShadowMediaPlayer.MediaInfo(50000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1:9/v4.mp4"), new IOException("refused"));
    }

    /** The user's go-ahead on a mobile network lasts for the process; each test starts without it. */
    @After
    public void forgetMobileNetworkGoAhead() {
        PlayerConfig.wifiAutoPlayConfirmed = false;
    }

    /** The list's muted videos stay known to the app's one mute video manager until their screen
     * goes: a later test's list would play an earlier test's video. */
    @After
    public void closeTheHome() {
        if (homeController != null) {
            homeController.pause().stop().destroy();
        }
    }

    @Test
    public void theVideoChannelListsTheServersVideos() throws Exception {
        RecyclerView recycler = openVideoChannel();
        recycler.scrollToPosition(2);
        waitFor("海边日落");
    }

    @Test
    public void tappingAVideoOpensItsDetailWithRelatedVideosAndComments() throws Exception {
        RecyclerView recycler = openVideoChannel();
        // The feed drops taps within 600 ms of the last one (counted from the clock's start).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        recycler.getChildAt(0).performClick();
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ShortVideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        ShortVideoDetailActivity detail = Robolectric.buildActivity(ShortVideoDetailActivity.class, intent).setup().get();
        assertFalse(detail.isFinishing());
        View screen = detail.getWindow().getDecorView();
        waitFor(screen, "小猫学游泳");
        // On a mobile network the player asks first; the user goes on.
        screen.findViewById(com.baidu.news.videoplayer.R.Ids.tv_player_continue).performClick();
        // The comment count on the player's bar comes from the server's comments of this video.
        waitForText((TextView) screen.findViewById(com.baidu.news.videoplayer.R.Ids.tv_comment_count), "1");

        // The next video is the first of the server's related videos.
        screen.findViewById(com.baidu.news.videoplayer.R.Ids.tv_next).performClick();
        waitForText((TextView) screen.findViewById(com.baidu.news.videoplayer.R.Ids.video_title), "山间晨雾");
    }

    @Test
    public void aVideoThatFailsShowsThePlayersErrorViewAndRetryTriesAgain() throws Exception {
        RecyclerView recycler = openVideoChannel();
        recycler.scrollToPosition(3);
        waitFor("断线的视频");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        rowOf(recycler, "断线的视频").performClick();
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        ShortVideoDetailActivity detail = Robolectric.buildActivity(ShortVideoDetailActivity.class, intent).setup().get();
        View screen = detail.getWindow().getDecorView();
        waitFor(screen, "断线的视频");
        screen.findViewById(com.baidu.news.videoplayer.R.Ids.tv_player_continue).performClick();
        View tip = screen.findViewById(com.baidu.news.videoplayer.R.Ids.ll_player_tip_control1);
        waitForShown(tip);
        assertEquals("视频加载失败", ((TextView) screen.findViewById(com.baidu.news.videoplayer.R.Ids.tv_player_tip1)).getText().toString());

        // Retry plays the video again: the tip goes while the engine opens it, and comes back when it fails again.
        screen.findViewById(com.baidu.news.videoplayer.R.Ids.tv_player_retry).performClick();
        assertFalse(tip.isShown());
        waitForShown(tip);
    }

    @Test
    public void aServerThatFailsLeavesTheDetailWithoutACommentCountOrANextVideo() throws Exception {
        RecyclerView recycler = openVideoChannel();
        newsServer.server().stop();
        View screen = playTheFirstVideosDetail(recycler);
        // The failed comments leave no count on the bar; the failed related list leaves no next video.
        View count = screen.findViewById(com.baidu.news.videoplayer.R.Ids.tv_comment_count);
        for (int i = 0; i < 400 && count.getVisibility() != View.GONE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.GONE, count.getVisibility());
        screen.findViewById(com.baidu.news.videoplayer.R.Ids.tv_next).performClick();
        assertEquals("小猫学游泳", ((TextView) screen.findViewById(com.baidu.news.videoplayer.R.Ids.video_title)).getText().toString());
    }

    @Test
    public void whenTheListStopsOnAMobileNetworkNoVideoPlaysUntilWifiComes() throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file:///v1.mp4"), new ShadowMediaPlayer.MediaInfo(86400000, 0));
        RecyclerView recycler = openVideoChannel();
        MuteVideoView first = (MuteVideoView) rowOf(recycler, "小猫学游泳").findViewById(R.id.mute_video_view_id);
        recycler.smoothScrollBy(0, 1);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertFalse(first.isPlaying());
        // The same stop on wifi plays it.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        recycler.smoothScrollBy(0, -1);
        for (int i = 0; i < 100 && !first.isPlaying(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(first.isPlaying());
    }

    @Test
    public void whenTheListStopsOnWifiTheFirstWhollyShownVideoPlaysMuted() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A day long: it must not end while the test's clock runs on (it has been seen to jump by minutes
        // while the list loads its next page).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file:///v1.mp4"), new ShadowMediaPlayer.MediaInfo(86400000, 0));
        RecyclerView recycler = openVideoChannel();
        MuteVideoView first = (MuteVideoView) rowOf(recycler, "小猫学游泳").findViewById(R.id.mute_video_view_id);
        assertFalse(first.isPlaying());
        recycler.smoothScrollBy(0, 1);
        for (int i = 0; i < 100 && !first.isPlaying(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(first.isPlaying());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // A tap on the playing video opens its detail, which plays on from where the list was.
        first.findViewById(R.id.mute_video_holder).performClick();
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ShortVideoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getIntExtra("video_pos", 0) >= 5000);
        View screen = Robolectric.buildActivity(ShortVideoDetailActivity.class, intent).setup().get().getWindow().getDecorView();
        TextView current = (TextView) screen.findViewById(com.baidu.news.videoplayer.R.Ids.tv_video_currentTime);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String[] time = current.getText().toString().split(":");
        assertTrue(current.getText().toString(), Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]) >= 5);
    }

    @Test
    public void theDetailsPlayerPausesResumesGoesFullScreenAndBackReturns() throws Exception {
        RecyclerView recycler = openVideoChannel();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        recycler.getChildAt(0).performClick();
        ActivityController<ShortVideoDetailActivity> controller = Robolectric.buildActivity(ShortVideoDetailActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup();
        ShortVideoDetailActivity detail = controller.get();
        View screen = detail.getWindow().getDecorView();
        waitFor(screen, "小猫学游泳");
        screen.findViewById(com.baidu.news.videoplayer.R.Ids.tv_player_continue).performClick();
        ImageView center = (ImageView) screen.findViewById(com.baidu.news.videoplayer.R.Ids.iv_center_play);
        // Paused, the player shows its play button; played again, its controls go.
        center.performClick();
        assertTrue(center.isShown());
        assertEquals(R.drawable.day_player_play_btn, Shadows.shadowOf(center.getDrawable()).getCreatedFromResId());
        center.performClick();
        assertFalse(center.isShown());

        ImageView fullscreen = (ImageView) screen.findViewById(com.baidu.news.videoplayer.R.Ids.iv_player_fullscreen);
        fullscreen.performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, detail.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(detail.getResources().getConfiguration());
        assertEquals(R.drawable.day_player_exit_fullscreen, Shadows.shadowOf(fullscreen.getDrawable()).getCreatedFromResId());

        // Back leaves full screen and keeps the detail.
        detail.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, detail.getRequestedOrientation());
        assertFalse(detail.isFinishing());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange(detail.getResources().getConfiguration());
        assertEquals(R.drawable.day_player_enter_fullscreen, Shadows.shadowOf(fullscreen.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void draggingTheDetailsSeekBarPlaysOnFromThereToTheEnd() throws Exception {
        RecyclerView recycler = openVideoChannel();
        View screen = playTheFirstVideosDetail(recycler);
        // Once the video is open the bar spans its 30 seconds.
        waitForText((TextView) screen.findViewById(com.baidu.news.videoplayer.R.Ids.tv_video_endTime), "00:30");
        SeekBar bar = (SeekBar) screen.findViewById(com.baidu.news.videoplayer.R.Ids.app_video_seekBar);
        assertEquals(30000, bar.getMax());

        // Paused, the player keeps its controls up; the finger takes the bar's thumb to the middle.
        screen.findViewById(com.baidu.news.videoplayer.R.Ids.iv_center_play).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(bar.isShown());
        float middle = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        long time = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, middle, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, middle, 5, 0));
        TextView current = (TextView) screen.findViewById(com.baidu.news.videoplayer.R.Ids.tv_video_currentTime);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("00:15", current.getText().toString());

        // It plays on from there; at its end the player offers to play it again.
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        assertTrue(screen.findViewById(com.baidu.news.videoplayer.R.Ids.rl_replay).isShown());
    }

    /** Taps the list's first video and goes on past the mobile network prompt; gives its detail's screen. */
    private View playTheFirstVideosDetail(RecyclerView recycler) throws Exception {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        recycler.getChildAt(0).performClick();
        View screen = Robolectric.buildActivity(ShortVideoDetailActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        waitFor(screen, "小猫学游泳");
        screen.findViewById(com.baidu.news.videoplayer.R.Ids.tv_player_continue).performClick();
        return screen;
    }

    private static View rowOf(RecyclerView recycler, String title) {
        for (int i = 0; i < recycler.getChildCount(); i++) {
            List<String> texts = new ArrayList<String>();
            ChannelFeedFragmentTest.collectTexts(recycler.getChildAt(i), texts);
            if (texts.contains(title)) {
                return recycler.getChildAt(i);
            }
        }
        throw new AssertionError(title);
    }

    private static void waitForShown(View view) throws Exception {
        for (int i = 0; i < 400 && !view.isShown(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(view.isShown());
    }

    private RecyclerView openVideoChannel() throws Exception {
        homeController = Robolectric.buildActivity(NewsHomeActivity.class).setup();
        home = homeController.get();
        waitFor("小猫学游泳");
        return ((PullToRefreshRecyclerView) currentPage().findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** Taps the video channel's tab while another page shows (the home remakes its pages once the
     * server's channels arrive); gives the current page. */
    private View showVideoTab() {
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_main_layout_viewpager);
        ViewGroup strip = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_main_layout_tab)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            if ("视频".equals(((TextView) strip.getChildAt(i)).getText().toString()) && pager.getCurrentItem() != i) {
                strip.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
            }
        }
        return currentPage();
    }

    private View currentPage() {
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_main_layout_viewpager);
        return ((TabFragmentAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    private void waitFor(String text) throws Exception {
        waitFor(null, text);
    }

    private void waitFor(View screen, String text) throws Exception {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < 400 && !texts.contains(text); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            texts.clear();
            ChannelFeedFragmentTest.collectTexts(screen != null ? screen : showVideoTab(), texts);
        }
        assertTrue(texts.toString(), texts.contains(text));
    }

    private static void waitForText(TextView view, String text) throws Exception {
        for (int i = 0; i < 400 && !text.equals(view.getText().toString()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(text, view.getText().toString());
    }
}
