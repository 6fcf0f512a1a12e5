package com.baidu.news.ui;

/**
 * The full-screen player's state as VideoPlayerActivity tracks it: idle (nothing open, or the last
 * video ended or failed), preparing (started, not ready yet), prepared (playing or paused).
 */
enum PlayerState {
    PLAYER_IDLE,
    PLAYER_PREPARING,
    PLAYER_PREPARED
}
