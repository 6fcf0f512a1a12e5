/*
 * Finishes the VideoPlayerActivity it was built with whenever the view it is attached to is
 * clicked.
 */
package com.baidu.news.ui;

import android.view.View;

/** VideoPlayerActivity's exit button leaves the player. */
final class ExitButtonClickListener implements View.OnClickListener {
    private final VideoPlayerActivity activity;

    ExitButtonClickListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
