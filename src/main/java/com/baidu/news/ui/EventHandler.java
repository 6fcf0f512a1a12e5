package com.baidu.news.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * VideoPlayerActivity's event thread: opens the activity's video and starts it from its last
 * position, once the engine has let go of the video before (its end or error notifies the lock).
 */
final class EventHandler extends Handler {
    /** How long the thread waits for the engine to let go of the last video. */
    private static final long RELEASE_WAIT_MS = 2000;
    private final VideoPlayerActivity activity;

    EventHandler(VideoPlayerActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        VideoPlayerActivity a = activity;
        synchronized (a.lock) {
            if (a.playerState != PlayerState.PLAYER_IDLE) {
                try {
                    a.lock.wait(RELEASE_WAIT_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        a.videoView.setVideoPath(a.videoPath);
        if (a.lastPosition > 0) {
            a.videoView.seekTo(a.lastPosition);
            a.lastPosition = 0;
        }
        a.videoView.start();
        a.requestAudioFocus();
        a.playerState = PlayerState.PLAYER_PREPARING;
    }
}
