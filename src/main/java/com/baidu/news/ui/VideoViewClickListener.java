package com.baidu.news.ui;

import android.view.View;

/** A tap on VideoPlayerActivity's video shows or hides its controls. */
final class VideoViewClickListener implements View.OnClickListener {
    private final VideoPlayerActivity activity;

    VideoViewClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.toggleController();
    }
}
