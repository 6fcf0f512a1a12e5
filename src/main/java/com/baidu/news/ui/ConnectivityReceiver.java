package com.baidu.news.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

/**
 * VideoPlayerActivity's network watch: when the network goes, the playing video pauses and the
 * network error shows (a tap on it plays again).
 */
final class ConnectivityReceiver extends BroadcastReceiver {
    private final VideoPlayerActivity activity;

    ConnectivityReceiver(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AppUtils.isNetworkAvailableApp() && activity.playerState != PlayerState.PLAYER_IDLE) {
            if (activity.isPlaying()) {
                activity.videoView.pause();
                activity.updatePlayIcon(false);
            }
            activity.errorMessage = activity.getString(R.string.video_player_error_wifi);
            activity.uiHandler.sendEmptyMessage(2);
        }
    }
}
