/*
 * Plays one video full screen in landscape from values passed in the launch extras, and reports
 * how it was watched. onCreate builds a VideoInfo, and playVideo creates the player. A successful
 * play() arms needHandleVideoLoad, so the next CountEvent either restarts playback at 0 or shows
 * an error tip. PlayerStateListener opens a timing segment and a statistics flow on STATE_PLAYING
 * and closes them on pause, error or completion. onDestroy releases the player and sends the
 * summed play time.
 */
package com.baidu.im.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.common.Logger;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.events.CountEvent;
import com.baidu.news.statistic.NewsStatistics;
import com.baidu.news.tracker.ActionTracker;
import com.baidu.news.tts.BaseTTSActivity;
import com.baidu.news.videoplayer.AbsVideoPlayer;
import com.baidu.news.videoplayer.VideoPlayer;
import com.baidu.news.videoplayer.VideoInfo;
import com.baidu.news.videoplayer.PlayerConfig;
import com.baidu.news.videoplayer.PlayerFactory;
import com.baidu.ubc.Flow;
import com.baidu.ubc.UbcStatistics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IMVideoActivity extends BaseTTSActivity {

    /** The Constant KEY_VIDEO_URL. */
    public static final String KEY_VIDEO_URL = "videoUrl";
    public static final String KEY_VIDEO_TITLE = "videoTitle";
    public static final String KEY_NEWS_NID = "nid";
    public static final String KEY_VIDEO_SIZE = "videoSize";
    public static final String KEY_VIDEO_DURATION = "videoDuration";

    private static final String TAG = IMVideoActivity.class.getSimpleName();
    private String newsId;

    private AbsVideoPlayer videoPlayer;
    private Flow flow;

    private long startTime = 0;
    private long totalPlayTime = 0;

    private boolean needHandleVideoLoad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_fullscreen_video_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        Bundle extra = getIntent().getExtras();
        // Without extras the activity finishes and videoPlayer stays null. The lifecycle methods
        // check for that, and onDestroy still reports a total of 0.
        if (extra == null) {
            finish();
            Logger.debug(TAG, "IMVideoActivity finish ");
        } else {
            newsId = extra.getString(KEY_NEWS_NID);

            String videoUrl = extra.getString(KEY_VIDEO_URL);
            String videoTitle = extra.getString(KEY_VIDEO_TITLE);
            // getInt yields 0 when a size or duration key is missing.
            int videoSize = extra.getInt(KEY_VIDEO_SIZE);
            int videoDuration = extra.getInt(KEY_VIDEO_DURATION);

            VideoInfo info = new VideoInfo(videoTitle, videoUrl, videoDuration, videoSize);
            playVideo(info);
        }
    }

    private void playVideo(VideoInfo videoInfo) {
        PlayerConfig config = new PlayerConfig();
        config.fullScreen = true;
        videoPlayer = PlayerFactory.create(this, config);
        videoPlayer.setVideoInfo(videoInfo);

        ViewGroup holder = (ViewGroup) findViewById(R.id.view_holder);
        videoPlayer.setVideoViewHolder(holder);

        videoPlayer.setPlayerStateChangeListener(new PlayerStateListener());
        // Always true when called from onCreate, which passes a new VideoInfo.
        if (videoInfo != null) {
            ActionTracker.getInstance().trackEvent(20, "\u804a\u65b0\u95fb", newsId);
        }

        // A true result means the next CountEvent must be acted on. The flag is cleared
        // after that one event, and on pause.
        boolean videoAvailable = videoPlayer.play();
        if (videoAvailable) {
            needHandleVideoLoad = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CountEvent event) {
        Logger.debug(TAG, "onEventMainThread " + "event.mStatus:" + event.count
                + " mNeedHandleVideoLoad:" + needHandleVideoLoad
        );
        if (event != null && videoPlayer != null && needHandleVideoLoad) {
            // A count of 1 restarts at position 0, and any other count shows the error tip. Both
            // clear the flag, so later events are ignored until the next play().
            if (event.count == 1) {
                videoPlayer.playAt(0);
                needHandleVideoLoad = false;
            } else {
                videoPlayer.showErrorTip(0);
                needHandleVideoLoad = false;
            }
        }
    }

    private class PlayerStateListener implements AbsVideoPlayer.PlayerStateChangeListener {
        @Override
        public void onPlayerStatusChanged(VideoPlayer.PlayerState state) {
            switch (state) {
                case STATE_PLAYING:
                    // Marks the start of an open segment that accumulatePlayTime closes, and
                    // begins a new flow that endFlow later ends.
                    startTime = System.currentTimeMillis();
                    Logger.debug(TAG, "STATE_PLAYING " + "time: " + System.currentTimeMillis());
                    NewsStatistics.getInstance().report("play", "detail");
                    flow = UbcStatistics.beginFlow("461", 4);
                    break;
                case STATE_PAUSED:
                    accumulatePlayTime();
                    NewsStatistics.getInstance().report("pause", "detail");
                    endFlow();
                    break;
                case STATE_IDLE:
                    // Idle ends the flow but adds no play time.
                    endFlow();
                    break;
                case STATE_ERROR:
                    accumulatePlayTime();
                    endFlow();
                    break;
                case STATE_PLAYBACK_COMPLETED:
                    accumulatePlayTime();
                    endFlow();
                default:
                    break;
            }
        }
    }

    private void accumulatePlayTime() {
        long endTime = System.currentTimeMillis();
        // A non-zero startTime means a segment is open: with a start of 10,000 ms and an end of
        // 13,500 ms, 3,500 ms is added. Zero means no segment is open, so a second close in a row,
        // such as a pause after an error, adds nothing.
        if (startTime != 0) {
            totalPlayTime += (endTime - startTime);
            // Counted once; the next play start sets it again
            startTime = 0;
        } else {
            startTime = 0;
        }
    }

    private void reportPlayTime() {
        // Closes a segment that is still open when the activity is destroyed during playback, so
        // its time is counted before the total is sent and reset.
        accumulatePlayTime();
        ActionTracker.getInstance().track(20, "", newsId, "", totalPlayTime, "", null);
        totalPlayTime = 0;
    }

    private void endFlow() {
        if (flow != null) {
            StatHelper2
                    .record(getApplicationContext(), System.currentTimeMillis() - flow.getStartTime());
            flow.setValue(NewsStatistics.getInstance().buildEvent("detail", newsId));
            flow.end();
            // Clearing the flow makes a second call, such as idle after pause, do nothing.
            flow = null;
        }
    }

    @Override
    public void onBackPressed() {
        // When the player leaves fullscreen, the press is consumed; otherwise normal back handling
        // runs.
        if (videoPlayer == null || !videoPlayer.exitFullscreen()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A CountEvent arriving while paused is not acted on, even if play() armed the flag.
        needHandleVideoLoad = false;
        if (videoPlayer != null) {
            videoPlayer.onHostPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.onHostResume();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        // Runs after release, and also when no player was created.
        reportPlayTime();
    }
}
