package com.baidu.news.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

/**
 * LiveVideoPlayActivity's main-thread handler: what the engine reports (300 prepared, 301
 * buffering, 302 failed, 303 seek done, 304 the end) switches the page's state; 305 refreshes the
 * position once a second while a video plays; 306 is the load timeout; 307 hides the controls a
 * while after play starts; the place the live was shot at shows as a tip. At the end a recorded
 * live plays its next part, or the page closes after the last; a live stream (or the neighbour
 * switched to) is opened again.
 */
final class PlaybackHandler extends Handler {
    private static final long UPDATE_INTERVAL_MS = 1000;
    private static final long CONTROLLER_SHOWN_MS = 5000;
    private final LiveVideoPlayActivity activity;

    PlaybackHandler(LiveVideoPlayActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    private void refreshController() {
        removeMessages(305);
        sendEmptyMessage(305);
    }

    @Override
    public void handleMessage(Message msg) {
        LiveVideoPlayActivity a = activity;
        switch (msg.what) {
            case 300:
                removeMessages(306);
                a.handleState(205, null);
                refreshController();
                removeMessages(307);
                sendEmptyMessageDelayed(307, CONTROLLER_SHOWN_MS);
                break;
            case 301:
                if ((Integer) msg.obj == 701) {
                    a.handleState(204, null);
                } else if ((Integer) msg.obj == 702) {
                    a.handleState(205, null);
                }
                break;
            case 302:
                removeMessages(306);
                removeMessages(305);
                a.handleState(206, (String) msg.obj);
                break;
            case 303:
                a.handleState(205, null);
                refreshController();
                break;
            case 304:
                removeMessages(305);
                if (a.paused) {
                    break;
                }
                if (a.isLive) {
                    a.resumePlayer();
                } else if (a.selectSource(false)) {
                    a.lastPosition = 0;
                    a.resumePlayer();
                } else {
                    a.finish();
                }
                break;
            case 305:
                a.updateProgress(a.videoView.getCurrentPosition(), a.videoView.getDuration());
                if (a.videoView.isPlaying()) {
                    sendEmptyMessageDelayed(305, UPDATE_INTERVAL_MS);
                }
                break;
            case 306:
                a.handleState(206, a.getString(R.string.video_player_error_fail));
                break;
            case 307:
                if (a.isVideoPlaying()) {
                    a.handleState(202, null);
                }
                break;
            case LocationHelper.MSG_LOCATION:
                AppUtils.showMessage(a.getString(R.string.live_video_location, (String) msg.obj));
                break;
            default:
                break;
        }
    }
}
