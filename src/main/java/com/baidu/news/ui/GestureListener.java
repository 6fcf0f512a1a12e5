package com.baidu.news.ui;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures of the live screens: on MyLiveListActivity's title bar a double tap returns the list to
 * its first row; on LiveVideoPlayActivity's video a tap shows or hides the controls and a sideways
 * fling plays the next (to the left) or the previous live.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final int FLING_MIN_DISTANCE = 100;
    final Activity owner;

    GestureListener(MyLiveListActivity owner) {
        this.owner = owner;
    }

    GestureListener(LiveVideoPlayActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (owner instanceof MyLiveListActivity) {
            ((MyLiveListActivity) owner).listView.setSelection(0);
            return true;
        }
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (owner instanceof LiveVideoPlayActivity) {
            LiveVideoPlayActivity player = (LiveVideoPlayActivity) owner;
            if (player.isVideoPlaying()) {
                player.handleState(player.controllerVisible ? 202 : 201, null);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (owner instanceof LiveVideoPlayActivity && e1 != null && e2 != null) {
            float dx = e2.getX() - e1.getX();
            if (dx <= -FLING_MIN_DISTANCE) {
                ((LiveVideoPlayActivity) owner).playNext();
                return true;
            } else if (dx >= FLING_MIN_DISTANCE) {
                ((LiveVideoPlayActivity) owner).playPrevious();
                return true;
            }
        }
        return false;
    }
}
