package com.baidu.fresco.listener;

import android.view.View;

/**
 * Called when a photo view is tapped; x and y are in view coordinates.
 */
public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}
