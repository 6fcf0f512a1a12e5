/*
 * Declares the control methods every player implements, plus the enums used to choose a player and
 * report its state. setVideoVHAndInit creates the rendering view inside a given layout. Play, seek
 * and the position queries all work in milliseconds.
 */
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
     * Each state stores a numeric code from -1 to 12, but the code is private and only assigned,
     * so callers compare the constants themselves.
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
                STATE_PLAYBACK_COMPLETED(5),
        // 缓冲开始
                STATE_BUFFERING_START(6),
        // 缓冲结束
                STATE_BUFFERING_END(7),
        // 缓冲进度
                STATE_BUFFERING_UPDATE(8),
        // 拖动开始
                STATE_SEEK_START(9),
        // 拖动结束后加载
                STATE_SEEK_COMPLETE_START(10),
        // 拖动完成
                STATE_SEEK_COMPLETE(11),
        // 播放到结尾
                STATE_PLAY_END(12);
        @SuppressWarnings("unused")
        private int code;

        private PlayerState(int code) {
            this.code = code;
        }
    }

    void setVideoVHAndInit(RelativeLayout videoLayout);

    /**
     * milliSec is the offset where playback starts.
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
