package com.baidu.fresco.listener;

import android.view.View;

/**
 * Called when a vertical slide on a view ends: slideContent tells whether it went far enough to
 * close, isTouchDown whether it went up.
 */
public interface OnLayoutCloseListener {

    void onLayoutClose(View slidingView, boolean slideContent, boolean isTouchDown);

    /** While the view is dragged: the alpha for the overlay and the one for the background. */
    void onLayoutScrolling(float overlayAlpha, float backgroundAlpha);
}
