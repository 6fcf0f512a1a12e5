/*
 * Reads and writes VideoPlayerActivity's fields directly: the time label, uiHandler,
 * currentPosition and videoView. While a drag lasts, the periodic progress message is removed so
 * it cannot move the thumb. On release the video seeks and the updates restart.
 */
package com.baidu.news.ui;

import android.widget.SeekBar;

/** VideoPlayerActivity's progress bar: dragging shows the time, letting go seeks there. */
final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    private final VideoPlayerActivity activity;

    SeekBarChangeListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is ignored, so the label follows both the drag and the periodic progress
        // updates.
        activity.currentTimeTextView.setText(activity.formatTime(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the pending progress update so the thumb stays where the finger is.
        activity.uiHandler.removeMessages(UiHandlerCallback.MSG_UPDATE_PROGRESS);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Stored before seeking so the activity's progress handling starts from the new position.
        activity.currentPosition = seekBar.getProgress();
        activity.videoView.seekTo(activity.currentPosition);
        // Restarts the progress updates stopped in onStartTrackingTouch.
        activity.uiHandler.sendEmptyMessage(UiHandlerCallback.MSG_UPDATE_PROGRESS);
    }
}
