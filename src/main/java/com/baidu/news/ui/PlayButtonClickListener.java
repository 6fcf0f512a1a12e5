package com.baidu.news.ui;

import android.view.View;

/** VideoPlayerActivity's play button: pauses the playing video, or plays on from where it stopped. */
final class PlayButtonClickListener implements View.OnClickListener {
    private final VideoPlayerActivity activity;

    PlayButtonClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isPlaying()) {
            activity.videoView.pause();
            activity.updatePlayIcon(false);
        } else if (activity.playerState == PlayerState.PLAYER_PREPARED) {
            activity.videoView.resume();
            activity.updatePlayIcon(true);
        }
    }
}
