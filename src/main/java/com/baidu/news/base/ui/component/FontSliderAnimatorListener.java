/*
 * Forwards each animated value from a ValueAnimator to a FontSliderBar callback, then invalidates
 * the slider so it redraws at the new value.
 */
package com.baidu.news.base.ui.component;

import android.animation.ValueAnimator;

class FontSliderAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    final FontSliderBar slider;

    final FontSliderBar.FontSliderBarCallback callback;

    FontSliderAnimatorListener(FontSliderBar fontSliderBar, FontSliderBar.FontSliderBarCallback fontSliderBarCallback) {
        slider = fontSliderBar;
        callback = fontSliderBarCallback;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an animator that produces Float values; an integer animator would throw
        // ClassCastException here.
        float value = (float) animation.getAnimatedValue();
        callback.onProgressChanged(value);
        slider.invalidate();
    }
}
