package com.baidu.news.ui.anim;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

/**
 * A cubic-bezier easing curve from (0, 0) to (1, 1) through the control points (x1, y1) and
 * (x2, y2), and the app's default curve for panels sliding in and out.
 */
public class AnimationPresets implements Interpolator {
    public static final Interpolator DEFAULT_INTERPOLATOR = new AnimationPresets(0.4f, 0f, 0.2f, 1f);

    private final Interpolator curve;

    public AnimationPresets(float x1, float y1, float x2, float y2) {
        curve = PathInterpolatorCompat.create(x1, y1, x2, y2);
    }

    @Override
    public float getInterpolation(float input) {
        return curve.getInterpolation(input);
    }
}
