package com.baidu.fresco.listener;

import android.view.View;

/**
 * Follows a view slid up or down to close it: onLayoutClose when the slide ends (slideContent
 * tells whether it went far enough to close, isTouchDown whether it went up), onAlphaChange while
 * the views around it and the background fade.
 */
public interface OnLayoutCloseListener {

    void onLayoutClose(View slidingView, boolean slideContent, boolean isTouchDown);

    void onAlphaChange(float overlayAlpha, float backgroundAlpha);
}
