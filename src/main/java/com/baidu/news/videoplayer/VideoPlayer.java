package com.baidu.news.videoplayer;

import android.widget.RelativeLayout;

/**
 * 视频播放
 */
public interface VideoPlayer {

    public enum PlayerType {
        // 默认(CyberPlayer播放器)
                PLAYER_TYPE_DEFAULT
    }

    /**
     * Declared order differs from code: STATE_ERROR has ordinal 0 but code -1. The codes are
     * stored and never read.
     */
    public enum PlayerState {
        // 出错
                STATE_ERROR(-1),
        // 闲置
                STATE_IDLE(0),
        // 加载中
                STATE_PREPARING(1),
        // 加载就绪
                STATE_PREPARED(2),
        // 播放中
                STATE_PLAYING(3),
        // 暂停
                STATE_PAUSED(4),
        // 播放结束
                STATE_PLAYBACK_COMPLETED(5);
        @SuppressWarnings("unused")
        private int code;

        private PlayerState(int code) {
            this.code = code;
        }
    }

    void setVideoVHAndInit(RelativeLayout videoLayout);

    /**
     * Positions and durations in this interface are milliseconds.
     */
    void play(int milliSec);

    void seekTo(int milliSec);

    void pause();

    void resume();

    void stop();

    void reset();

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

}
