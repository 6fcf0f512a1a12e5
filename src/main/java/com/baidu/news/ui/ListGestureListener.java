package com.baidu.news.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** A double tap on BesideVideoListActivity's title bar returns its list to the first row. */
class ListGestureListener extends GestureDetector.SimpleOnGestureListener {
    final BesideVideoListActivity owner;

    ListGestureListener(BesideVideoListActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        owner.listView.setSelection(0);
        return true;
    }
}
