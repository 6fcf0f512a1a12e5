/*
 * Passes each touch on the player to a gesture detector and tells the player to end the gesture
 * when a finger lifts on an event the detector did not consume.
 */
package com.baidu.news.videoplayer;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 播放器手势处理
 */
class PlayerTouchListener implements View.OnTouchListener {

    final AbsVideoPlayer player;

    final GestureDetector gestureDetector;

    PlayerTouchListener(AbsVideoPlayer player, GestureDetector gestureDetector) {
        this.player = player;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A consumed event returns early, so endGesture is skipped when the up event itself was
        // consumed.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        // Masking keeps only the action code before it is compared with ACTION_UP.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
            player.endGesture();
        }
        return false;
    }
}
