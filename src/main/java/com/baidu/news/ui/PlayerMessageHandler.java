/*
 * Runs on the main looper, so every reaction to the player touches the activity's views on the UI
 * thread. Being prepared cancels the pending load timeout, starts the once-a-second position
 * refresh and schedules the controls to hide. Failure and completion stop that refresh. The
 * controller message reschedules itself only while the video plays, so a pause ends the loop until
 * prepared or seek done calls refreshController again.
 */
package com.baidu.news.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.news.R;

/**
 * DemandVideoPlayActivity's main-thread handler: what the engine reports (prepared, buffering,
 * failed, seek done, the end) switches the page's state; the controller message refreshes the
 * position once a second while the video plays; the controls hide a while after play starts; a
 * video that does not start in time shows the failure.
 */
final class PlayerMessageHandler extends Handler {
    private static final long UPDATE_INTERVAL_MS = 1000;
    private static final long CONTROLLER_SHOWN_MS = 5000;
    private final DemandVideoPlayActivity activity;

    PlayerMessageHandler(DemandVideoPlayActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    /**
     * Removing before sending keeps a single refresh chain. Without it, each prepared or seek done
     * would start another loop, and the position would update several times a second.
     */
    private void refreshController() {
        removeMessages(DemandVideoPlayActivity.MESSAGE_MEDIA_CONTROLLER);
        sendEmptyMessage(DemandVideoPlayActivity.MESSAGE_MEDIA_CONTROLLER);
    }

    @Override
    public void handleMessage(Message msg) {
        DemandVideoPlayActivity a = activity;
        switch (msg.what) {
            case DemandVideoPlayActivity.MESSAGE_PREPARED:
                removeMessages(DemandVideoPlayActivity.MESSAGE_TIMEOUT);
                a.switchView(DemandVideoPlayActivity.STATUS_PLAYING, null);
                refreshController();
                removeMessages(DemandVideoPlayActivity.MESSAGE_REMOVE_CONTROLLER);
                sendEmptyMessageDelayed(DemandVideoPlayActivity.MESSAGE_REMOVE_CONTROLLER, CONTROLLER_SHOWN_MS);
                break;
            case DemandVideoPlayActivity.MESSAGE_INFO:
                // msg.obj must be an Integer; a null obj would throw on unboxing.
                int what = (Integer) msg.obj;
                if (what == BVideoView.MEDIA_INFO_BUFFERING_START) {
                    a.switchView(DemandVideoPlayActivity.STATUS_LOADING, null);
                } else if (what == BVideoView.MEDIA_INFO_BUFFERING_END) {
                    a.switchView(DemandVideoPlayActivity.STATUS_PLAYING, null);
                }
                break;
            case DemandVideoPlayActivity.MESSAGE_FAILED:
                // The timeout is cancelled so it cannot replace the error text later.
                removeMessages(DemandVideoPlayActivity.MESSAGE_TIMEOUT);
                removeMessages(DemandVideoPlayActivity.MESSAGE_MEDIA_CONTROLLER);
                a.switchView(DemandVideoPlayActivity.STATUS_UI_ERROR, (String) msg.obj);
                break;
            case DemandVideoPlayActivity.MESSAGE_SEEK_COMPLETED:
                a.switchView(DemandVideoPlayActivity.STATUS_PLAYING, null);
                refreshController();
                break;
            case DemandVideoPlayActivity.MESSAGE_COMPLETED:
                removeMessages(DemandVideoPlayActivity.MESSAGE_MEDIA_CONTROLLER);
                // While the page is paused, reaching the end leaves it open instead of closing it.
                if (!a.paused) {
                    a.finish();
                }
                break;
            case DemandVideoPlayActivity.MESSAGE_MEDIA_CONTROLLER:
                a.updatePlayPosition(a.videoView.getCurrentPosition(), a.videoView.getDuration());
                if (a.videoView.isPlaying()) {
                    sendEmptyMessageDelayed(DemandVideoPlayActivity.MESSAGE_MEDIA_CONTROLLER, UPDATE_INTERVAL_MS);
                }
                break;
            case DemandVideoPlayActivity.MESSAGE_TIMEOUT:
                // The timeout acts only while nothing has started playing; a video that is already
                // playing ignores it.
                if (a.status == DemandVideoPlayActivity.STATUS_IDLE || a.status == DemandVideoPlayActivity.STATUS_LOADING) {
                    a.switchView(DemandVideoPlayActivity.STATUS_UI_ERROR, a.getString(R.string.video_player_error_fail));
                }
                break;
            case DemandVideoPlayActivity.MESSAGE_REMOVE_CONTROLLER:
                // A paused video keeps its controls showing.
                if (a.videoView.isPlaying()) {
                    a.switchView(DemandVideoPlayActivity.STATUS_CONTROLLER_HIDDEN, null);
                }
                break;
            default:
                break;
        }
    }
}
