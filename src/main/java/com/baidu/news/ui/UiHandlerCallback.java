package com.baidu.news.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * VideoPlayerActivity's main-thread handler: 1 the video is prepared (shows it with its duration
 * and starts the progress updates), 2 shows the error message, 3 and 7 (buffering) show the
 * loading view, 4 and 8 hide it.
 */
final class UiHandlerCallback extends Handler {
    /** Refreshes the position, the bar and the play icon while the video is open. */
    static final int MSG_UPDATE_PROGRESS = 5;
    private static final long UPDATE_INTERVAL_MS = 500;
    private final VideoPlayerActivity activity;

    UiHandlerCallback(VideoPlayerActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        VideoPlayerActivity a = activity;
        switch (msg.what) {
            case 1:
                a.showVideoView();
                a.duration = a.videoView.getDuration();
                a.seekBar.setMax(a.duration);
                a.durationTextView.setText(a.formatTime(a.duration));
                removeMessages(MSG_UPDATE_PROGRESS);
                sendEmptyMessage(MSG_UPDATE_PROGRESS);
                break;
            case 2:
                a.showErrorMessage(a.errorMessage);
                break;
            case 3:
            case 7:
                a.showLoading(true);
                break;
            case 4:
            case 8:
                a.showLoading(false);
                break;
            case MSG_UPDATE_PROGRESS:
                if (a.playerState == PlayerState.PLAYER_PREPARED) {
                    a.currentPosition = a.videoView.getCurrentPosition();
                    a.seekBar.setProgress(a.currentPosition);
                    a.currentTimeTextView.setText(a.formatTime(a.currentPosition));
                    a.updatePlayIcon(a.isPlaying());
                    sendEmptyMessageDelayed(MSG_UPDATE_PROGRESS, UPDATE_INTERVAL_MS);
                }
                break;
            default:
                break;
        }
    }
}
