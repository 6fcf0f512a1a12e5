/*
 * Interpolator giving a damped sine, sin(2π·cycles·t)·(t−1)², which is 0 at both t = 0 and t = 1.
 */
package com.baidu.common.ui.widget.progressbars;

import android.view.animation.Interpolator;

class SineInterpolator implements Interpolator {
	private final float cycles;

	public SineInterpolator() {
		this(1.0F);
	}

	public SineInterpolator(float cycles) {
		this.cycles = cycles;
	}

	@Override
	public float getInterpolation(float input) {
		double c = 2.0F * cycles * Math.PI * input;
		// With one cycle, t = 0.25 gives sin(π/2)·0.5625 = 0.5625.
		float f = input - 1.0F;
		return (float) (Math.sin(c) * (f * f));
	}
}
