/*
 * Adapts a BVideoView from the cyberplayer SDK to the AbsVideoPlayer contract. setVideoVHAndInit
 * creates the view, registers this object for all five SDK callbacks and adds the view full-size
 * to the given parent. Playback commands forward to the view and report a PlayerState through
 * statusChange. SDK callbacks are logged, forwarded to mDetailStateListener when one is set, and
 * also mapped to statusChange. Until setVideoVHAndInit runs, videoView is null, so each call into
 * the view is skipped and the getters return 0 or false.
 */
package com.baidu.news.videoplayer;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.common.Logger;
import com.baidu.cyberplayer.sdk.BVideoView;
import com.baidu.cyberplayer.sdk.CyberPlayerManager;

public class BaiduVideoPlayer extends AbsVideoPlayer implements
        CyberPlayerManager.OnBufferingUpdateListener, CyberPlayerManager.OnCompletionListener,
        CyberPlayerManager.OnErrorListener, CyberPlayerManager.OnInfoListener,
        CyberPlayerManager.OnPreparedListener {
    private static final String TAG = "BaiduVideoPlayer";
    private BVideoView videoView;

    public BaiduVideoPlayer(Context context, VideoPlayerConfig config) {
        this(context, null, config);
    }

    public BaiduVideoPlayer(Context context, AttributeSet attrs, VideoPlayerConfig config) {
        this(context, attrs, 0, config);
    }

    public BaiduVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr, VideoPlayerConfig config) {
        super(context, attrs, defStyleAttr, config);
    }

    @Override
    public void setVideoVHAndInit(RelativeLayout parent) {
        // The view is built here rather than in the constructor, so every method below depends on
        // this having been called first with a parent.
        videoView = new BVideoView(getContext());
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnBufferingUpdateListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.addView(videoView, params);
    }

    @Override
    public void playVideo(int position) {
        // reset clears any previous source before the new path is set. The seek is issued before
        // start so playback begins at position.
        resetVideo();
        if (videoView != null) {
            // A null mVideoInfo or an empty url reports STATE_ERROR. A null videoView reports no
            // state at all.
            if(mVideoInfo != null && !TextUtils.isEmpty(mVideoInfo.url)) {
                videoView.setVideoPath(mVideoInfo.url);
                videoView.seekTo(position);
                videoView.start();
                // STATE_PLAYING is reported as soon as start is called, without waiting for
                // onPrepared.
                statusChange(IVideoPlayer.PlayerState.STATE_PLAYING);
            } else {
                statusChange(IVideoPlayer.PlayerState.STATE_ERROR);
            }
        }
    }

    @Override
    public void resetVideo() {
        if (videoView != null) {
            videoView.reset();
        }
    }

    @Override
    public void releaseVideo() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        // STATE_IDLE is reported even when no view was ever created.
        statusChange(IVideoPlayer.PlayerState.STATE_IDLE);
    }

    @Override
    public void pauseVideo() {
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
        // STATE_PAUSED is reported even if the view was not playing, and even if there is no view.
        statusChange(IVideoPlayer.PlayerState.STATE_PAUSED);
    }

    @Override
    public void resumeVideo() {
        if (videoView != null && !videoView.isPlaying()) {
            videoView.start();
        }
        statusChange(IVideoPlayer.PlayerState.STATE_PLAYING);
    }

    @Override
    public void seekToVideo(int msec) {
        if (videoView != null) {
            videoView.seekTo(msec);
            // mCurrentPosition records the requested target, not the position the player actually
            // reaches.
            mCurrentPosition = msec;
        }
    }

    @Override
    public void setMute(boolean isMute) {
        super.setMute(isMute);
        if (videoView != null) {
            if (isMute) {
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
        return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return videoView != null ? videoView.getDuration() : 0;
    }

    @Override
    public void onBufferingUpdate(int percent) {
        Logger.log(TAG, "onBufferingUpdate percent=" + percent);
        if (mSeekBar != null) {
            // Secondary progress uses the same units as getDuration. For example, a duration of
            // 60000 at 25 percent gives 60000 * 25 / 100 = 15000. Multiplying before dividing
            // keeps integer precision.
            mSeekBar.setSecondaryProgress(getDuration() * percent / 100);
        }
        if (mDetailStateListener != null) {
            mDetailStateListener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onCompletion() {
        Logger.log(TAG, "OnCompletion");
        if (mDetailStateListener != null) {
            mDetailStateListener.onCompletion();
        }
        // The listener hears about completion before the state changes.
        statusChange(IVideoPlayer.PlayerState.STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public boolean onError(int what, int extra, Object info) {
        Logger.log(TAG, "onError" + what + ":" + extra);
        if (mDetailStateListener != null) {
            mDetailStateListener.onError(what, extra);
        }
        statusChange(IVideoPlayer.PlayerState.STATE_ERROR);
        return false;
    }

    @Override
    public boolean onInfo(int what, int extra, Object info) {
        Logger.log(TAG, "onInfo: " + what);
        if (mDetailStateListener != null) {
            mDetailStateListener.onInfo(what, extra);
        }
        // Every info event, whatever its what code, sets STATE_PLAYING.
        statusChange(IVideoPlayer.PlayerState.STATE_PLAYING);
        return false;
    }

    @Override
    public void onPrepared() {
        Logger.log(TAG, "onPrepared");
        if (mDetailStateListener != null) {
            mDetailStateListener.onPrepared();
        }
        statusChange(IVideoPlayer.PlayerState.STATE_PREPARED);
    }
}
