/*
 * Handles gestures on the push page's title bar. A double tap brings the fragment's list back to
 * its first row, while single taps keep the default behaviour.
 */
package com.baidu.news.ui;

import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.baidu.common.LogUtil;

class ListTopGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PushMessageFragment owner;

    ListTopGestureListener(PushMessageFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        int sdkint = Build.VERSION.SDK_INT;
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        LogUtil.logNews("onDoubleTap");
        owner.listView.scrollTo(0, 0);
        owner.listView.scrollBy(0, 0);
        // setSelection(0) moves the list to its first row; the two scroll calls only reset the
        // view's own offset.
        owner.listView.setSelection(0);
        // Returning true marks the double tap as consumed.
        return true;
    }
}
