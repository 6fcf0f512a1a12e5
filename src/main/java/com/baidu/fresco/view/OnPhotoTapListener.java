package com.baidu.fresco.view;

import android.view.View;

/**
 * Called when the photo of a PhotoDraweeView is tapped; x and y are fractions (0 to 1) of the
 * displayed photo's width and height.
 */
public interface OnPhotoTapListener {

    void onPhotoTap(View view, float x, float y);
}
