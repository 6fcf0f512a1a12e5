package com.baidu.news.ui;

import android.view.MotionEvent;
import android.view.View;

/** Hands the touches on LiveVideoPlayActivity's video to its gesture detector. */
class RootTouchListener implements View.OnTouchListener {
    final LiveVideoPlayActivity owner;

    RootTouchListener(LiveVideoPlayActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        owner.gestureDetector.onTouchEvent(event);
        return true;
    }
}
