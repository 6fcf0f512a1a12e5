/*
 * Adapts a BVideoView from the CyberPlayer SDK to the player abstraction. setVideoVHAndInit must
 * run first: it creates the view, registers this object for its callbacks and adds the view to the
 * layout, and until then every method skips the view or returns 0 or false. Control calls drive
 * the view and then record a PlayerState through setPlayerStatus. SDK callbacks log, forward to
 * the optional detail listener, and then record their own state.
 */
package com.baidu.news.videoplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.common.LogUtil;
import com.baidu.cyberplayer.sdk.BVideoView;
import com.baidu.cyberplayer.sdk.CyberPlayerManager;
import com.baidu.news.videoplayer.VideoPlayer.PlayerState;

/**
 * 对接CyberPlayer播放器
 */
public class CyberVideoPlayer extends AbsVideoPlayer implements
        CyberPlayerManager.OnBufferingUpdateListener,
        CyberPlayerManager.OnCompletionListener,
        CyberPlayerManager.OnErrorListener,
        CyberPlayerManager.OnInfoListener,
        CyberPlayerManager.OnPreparedListener {

    private BVideoView videoView;

    public CyberVideoPlayer(Context context, PlayerConfig playerConfig) {
        this(context, null, playerConfig);
    }

    public CyberVideoPlayer(Context context, AttributeSet attrs, PlayerConfig playerConfig) {
        this(context, attrs, 0, playerConfig);
    }

    public CyberVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr,
            PlayerConfig playerConfig) {
        super(context, attrs, defStyleAttr, playerConfig);
    }

    @Override
    public void setVideoVHAndInit(RelativeLayout view) {
        // This object implements all five listener interfaces, so every SDK callback for this view
        // arrives here.
        videoView = new BVideoView(getContext());
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnBufferingUpdateListener(this);
        // The video view fills the container and is centered in it.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.addView(videoView, lp);
    }

    @Override
    public void play(int milliSec) {
        // Resetting first clears whatever the view held before the new path is loaded.
        reset();
        if (videoView != null) {
            if (videoInfo != null && !TextUtils.isEmpty(videoInfo.url)) {
                videoView.setVideoPath(videoInfo.url);
                // The seek is issued before start so playback begins at the requested offset, and
                // the state is set to playing at once rather than waiting for onPrepared.
                videoView.seekTo(milliSec);
                videoView.start();
                setPlayerStatus(PlayerState.STATE_PLAYING);
            } else {
                // A null info or an empty url is recorded as an error without touching the view;
                // when the view itself is null, no state is set at all.
                setPlayerStatus(PlayerState.STATE_ERROR);
            }
        }
    }

    @Override
    public void reset() {
        if (videoView != null) {
            videoView.reset();
        }
    }

    @Override
    public void stop() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        // The state becomes idle even when no view exists.
        setPlayerStatus(PlayerState.STATE_IDLE);
    }

    @Override
    public void pause() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        // The state is recorded even when the view was not playing, and the isPlaying guard keeps
        // a repeated call from pausing the view twice.
        setPlayerStatus(PlayerState.STATE_PAUSED);
    }

    @Override
    public void resume() {
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
        }
        setPlayerStatus(PlayerState.STATE_PLAYING);
    }

    @Override
    public void seekTo(int milliSec) {
        if (videoView != null) {
            videoView.seekTo(milliSec);
            // playPosition is updated only when a view exists, so it keeps its old value before
            // setVideoVHAndInit has run.
            playPosition = milliSec;
        }
    }

    @Override
    public void setMute(boolean muted) {
        super.setMute(muted);
        if (videoView != null) {
            if (muted) {
                videoView.muteOrUnmuteAudio(true);
            } else {
                videoView.muteOrUnmuteAudio(false);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        if (videoView != null) {
            return videoView.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        return videoView != null ? videoView.getDuration() : 0;
    }

    @Override
    public void onBufferingUpdate(int percent) {
        LogUtil.logLong("CyberVideoPlayer", "onBufferingUpdate percent=" + percent);
        if (seekBar != null) {
            // Converts the buffered percentage to the seek bar's millisecond scale. For example, a
            // duration of 200000 ms at 25 percent gives 50000. Multiplying before dividing keeps
            // small percentages from rounding to zero, but the int product stays in range only for
            // durations up to 21474836 ms.
            seekBar.setSecondaryProgress(getDuration() * percent / 100);
        }
        if (playerDetailListener != null) {
            playerDetailListener.onBufferUpdate(percent);
        }
    }

    @Override
    public void onCompletion() {
        LogUtil.logLong("CyberVideoPlayer", "OnCompletion");
        if (playerDetailListener != null) {
            playerDetailListener.onCompletion();
        }
        setPlayerStatus(PlayerState.STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public boolean onError(int what, int extra, Object info) {
        // The info argument is logged nowhere and is not passed on; the listener receives only
        // what and extra.
        LogUtil.logLong("CyberVideoPlayer", "onError" + what + ":" + extra);
        if (playerDetailListener != null) {
            playerDetailListener.onError(what, extra);
        }
        setPlayerStatus(PlayerState.STATE_ERROR);
        return false;
    }

    @Override
    public boolean onInfo(int what, int extra, Object outerExtra) {
        LogUtil.logLong("CyberVideoPlayer", "onInfo: " + what);
        if (playerDetailListener != null) {
            playerDetailListener.onInfo(what, extra);
        }
        // Every info event is recorded as the playing state, whatever its code.
        setPlayerStatus(PlayerState.STATE_PLAYING);
        return false;
    }

    @Override
    public void onPrepared() {
        LogUtil.logLong("CyberVideoPlayer", "onPrepared");
        if (playerDetailListener != null) {
            playerDetailListener.onPrepared();
        }
        // STATE_PREPARED is the state in which StateUpdateRunnable reads getDuration to size the
        // seek bars and the end-time label.
        setPlayerStatus(PlayerState.STATE_PREPARED);
    }

}
