package com.baidu.fresco.listener;

import android.view.View;

/**
 * Follows a photo being dragged: the bars around it are shown or hidden and the views fade.
 */
public interface PhotoDragListener {

    void animateBars(View anchorView, boolean visible, boolean derectionDown);

    void setOverlayAlpha(float viewAlpha, float bgAlpha);
}
