/*
 * Plays one fixed video in a full-screen, night-skinned player as soon as the activity opens.
 * onCreate sets the layout, then builds, configures and starts the player, then gives it the
 * view_holder container. The player field is shared by the lifecycle callbacks, which forward
 * pause, resume and destroy to it and let the back key first leave full screen.
 */
package com.baidu.news.developer.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.news.R;
import com.baidu.news.videoplayer.AbsVideoPlayer;
import com.baidu.news.videoplayer.PlayerConfig;
import com.baidu.news.videoplayer.PlayerFactory;
import com.baidu.news.videoplayer.VideoInfo;
import com.baidu.news.videoplayer.VideoPlayer;

/**
 * 直接全屏播放视频视频
 * 首先初始化播放器
 */
public class SampleVideoFullScreenActivity extends Activity
        implements AbsVideoPlayer.PlayerStateChangeListener{
    private AbsVideoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_fullscreen_video_layout);
        initPlayer();
        // The container is attached only after play() has already been called in initPlayer, and
        // only after setContentView so that findViewById can find view_holder.
        attachPlayerView();
    }

    /**
     * 首先初始化播放器
     */
    private void initPlayer() {
        PlayerConfig playerConfig = new PlayerConfig();
        playerConfig.skinMode = PlayerConfig.SkinMode.SKIN_NIGHT;
        playerConfig.fullScreen = true;


        //创建播放器
        player = PlayerFactory.create(this, playerConfig);
        player.setPlayerStateChangeListener(this);
        VideoInfo info = new VideoInfo("\u767e\u5ea6\u4e91\u6f14\u793a\u89c6\u9891\u767e\u5ea6\u4e91\u6f14\u793a\u89c6\u9891\u767e\u5ea6\u4e91\u6f14\u793a\u89c6\u9891\u767e\u5ea6\u4e91\u6f14\u793a\u89c6\u9891\u767e\u5ea6\u4e91\u6f14\u793a\u89c6\u9891\u767e\u5ea6\u4e91\u6f14\u793a\u89c6\u9891",
                "http://video.example/demo/playlist.m3u8", 6778000L,
                2100L);
        player.setVideoInfo(info);
        player.play();
    }

    private void attachPlayerView() {
        ViewGroup holder = (ViewGroup) findViewById(R.id.view_holder);
        player.setVideoViewHolder(holder);
    }


    @Override
    public void onPlayerStatusChanged(VideoPlayer.PlayerState status) {

    }


    @Override
    public void onBackPressed() {
        // A true result from exitFullscreen consumes the press; otherwise, or with no player, the
        // default handling finishes the activity.
        if (player != null && player.exitFullscreen()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.onHostPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null) {
            player.onHostResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check matters only if onCreate failed before the player was created, because
        // onCreate always assigns it.
        if (player != null) {
            player.release();
        }
    }


}
