package com.baidu.news.ui.anim;

import android.view.animation.Interpolator;

/**
 * Overshoots the end and settles on it in damped swings; a smaller factor swings faster.
 */
public class SpringInterpolator implements Interpolator {
    private final float factor;

    public SpringInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
    }
}
