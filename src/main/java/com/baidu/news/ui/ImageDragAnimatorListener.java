/*
 * Fades the preview background while a drag offset animates, lowering alpha from 0.4 toward 0 as
 * the distance from the origin grows.
 */
package com.baidu.news.ui;

import android.animation.ValueAnimator;

class ImageDragAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final ImagePreviewActivity activity;
    final int maxOffset;

    ImageDragAnimatorListener(ImagePreviewActivity activity, int maxOffset) {
        this.activity = activity;
        this.maxOffset = maxOffset;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        float offset = Math.abs(value);
        // Linear fade: with maxOffset 1000 and value -250 the alpha is 0.4 × 750 / 1000 = 0.3,
        // offset 0 gives 0.4 and an offset equal to maxOffset gives 0.
        float newAlpha = 0.4f * (maxOffset - offset) / maxOffset;
        activity.setBackgroundAlpha(newAlpha);
    }
}
