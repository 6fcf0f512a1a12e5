package com.baidu.fresco.gesture;

/**
 * Receives the scale, drag and fling gestures that ScaleDragGestureDetector recognises.
 */
public interface OnGestureListener {

    void onScale(float scaleFactor, float focusX, float focusY);

    void onScaleEnd();

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);
}
